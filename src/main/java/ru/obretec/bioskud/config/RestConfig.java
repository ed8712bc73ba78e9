/*
 * Builds three separate RestTemplate beans, each bound to its own base URL read from application
 * properties, so callers can pass relative paths instead of full addresses. Callers pick one by
 * its bean name, since all three share the same type.
 */
package ru.obretec.bioskud.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.DefaultUriBuilderFactory;

@Configuration
public class RestConfig {

	/**
	 * Startup fails if this property is missing, because the placeholder has no default value.
	 */
	@Value("${bioskud.biosmart.url}")
	private String bioSmartUrl;

	@Value("${bioskud.norvics.url}")
	private String norvicsUrl;

	@Value("${bioskud.ntech.url}")
	private String ntechUrl;

	@Bean("bioSmartTemplate")
	public RestTemplate getBioSmartTemplate() {
		RestTemplate restTemplate = new RestTemplate();
		// The base URL is applied to every URI template this template expands, so a call with "/x"
		// is sent to that base plus "/x".
		restTemplate.setUriTemplateHandler(new DefaultUriBuilderFactory(bioSmartUrl));
		return restTemplate;
	}

	@Bean("norvicsTemplate")
	public RestTemplate getNorvicsTemplate() {
		RestTemplate restTemplate = new RestTemplate();
		restTemplate.setUriTemplateHandler(new DefaultUriBuilderFactory(norvicsUrl));
		return restTemplate;
	}

	@Bean("ntechTemplate")
	public RestTemplate getNTechTemplate() {
		RestTemplate restTemplate = new RestTemplate();
		restTemplate.setUriTemplateHandler(new DefaultUriBuilderFactory(ntechUrl));
		return restTemplate;
	}

}
