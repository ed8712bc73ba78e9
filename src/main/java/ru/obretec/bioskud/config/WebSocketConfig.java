/*
 * Registers one WebSocket endpoint at Spring startup and hands every connection and message on it
 * to the injected WebSocketRegistryService.
 */
package ru.obretec.bioskud.config;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;

import ru.obretec.bioskud.service.WebSocketRegistryService;

@Configuration
@EnableWebSocket
@Slf4j
public class WebSocketConfig implements WebSocketConfigurer {

	/**
	 * Field injection finishes before Spring calls registerWebSocketHandlers, so the handler is
	 * already set when it is registered.
	 */
	@Autowired
	private WebSocketRegistryService webSocketRegistryService;

	/**
	 * Spring calls this once while it builds the WebSocket configuration.
	 */
	@Override
	public void registerWebSocketHandlers(WebSocketHandlerRegistry webSocketHandlerRegistry) {
		// Endpoint /websocket/accessibility; connections are accepted from any origin.
		webSocketHandlerRegistry.addHandler(webSocketRegistryService, "/websocket/accessibility")
				.setAllowedOrigins("*");
	}
}
