/*
 * Exposes two monitoring endpoints: one publishes a RELOAD command to the biometric server
 * exchange, the other makes an HTTP GET to a host and port from the path and returns the response
 * body as text. Before any outbound call, the proxy checks the host against the allow-list
 * injected from configuration. Neither endpoint keeps state between requests.
 */
package ru.obretec.bioskud.rest;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

import ru.obretec.bioskud.config.RabbitConfig;
import ru.obretec.bioskud.dto.BioServerActionCode;
import ru.obretec.bioskud.dto.BioServerCommand;
import ru.obretec.bioskud.exception.ApplicationException;
import ru.obretec.bioskud.exception.errors.BusinessErrorCode;

import springfox.documentation.annotations.ApiIgnore;

@RestController
@ApiIgnore
public class MonitoringResource {
    private static final Logger logger = LoggerFactory.getLogger(MonitoringResource.class);

    @Autowired
    private RabbitTemplate rabbitTemplate;

    /**
     * Bound from the bioskud.monitoring.hosts property, which Spring splits on commas into this
     * list; getParams matches against it by exact string equality.
     */
    @Value("${bioskud.monitoring.hosts}")
    private List<String> monitoredHosts;

    @RequestMapping(value = "/api/v1/monitoring/reload_bio", method = RequestMethod.GET)
    public void reloadBioService() {
        // Unlike the ADD, UPDATE and DELETE commands sent by RegistryResource, which carry a
        // template id, this command carries 0 as its value.
        rabbitTemplate.convertAndSend(RabbitConfig.BIO_SERVER_NOTIFY_DATA_EXCHANGE, RabbitConfig.BIO_SERVER_NOTIFY_DATA_ROUTING_KEY, BioServerCommand.builder()
                .value(0L)
                .code(BioServerActionCode.RELOAD.getValue())
                .build());
    }

    /**
     * No method attribute is given, so the mapping accepts any HTTP method, but the request must
     * declare a JSON UTF-8 content type.
     */
    @RequestMapping(value = "/api/v1/monitoring/get-params/{host}/{port}",
            consumes = { "application/json;charset=UTF-8" }, produces = { "application/json;charset=UTF-8" })
    public String getParams(@PathVariable("host") String host, @PathVariable("port") int port) {
        // List.contains uses equals, so the match is case-sensitive: with "host1" configured, a
        // request for "HOST1" is rejected with UNMONITORED_HOST.
        if (!monitoredHosts.contains(host)) {
            throw new ApplicationException(BusinessErrorCode.UNMONITORED_HOST);
        }
        // A fresh RestTemplate with default settings is created on every call.
        RestTemplate restTemplate = new RestTemplate();
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.set("Content-Type", "application/json;charset=UTF-8");
        UriComponentsBuilder urlWithParametersBuilder =
                UriComponentsBuilder.newInstance()
                        .scheme("http")
                        .port(port)
                        .host(host);
        HttpEntity requestEntity = new HttpEntity(requestHeaders);

        ResponseEntity<String> response =
                restTemplate.exchange(urlWithParametersBuilder.toUriString(), HttpMethod.GET, requestEntity, String.class);

        // The body is returned unchanged; with RestTemplate's default error handler, a 4xx or 5xx
        // reply raises an exception instead of reaching this line.
        return response.getBody();
    }
}
