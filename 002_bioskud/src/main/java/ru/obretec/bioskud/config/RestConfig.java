package ru.obretec.bioskud.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.DefaultUriBuilderFactory;

@Configuration
public class RestConfig {

	@Bean("bioSmartTemplate")
	public RestTemplate getBioSmartTemplate() {
		RestTemplate restTemplate = new RestTemplate();
		restTemplate.setUriTemplateHandler(new DefaultUriBuilderFactory(null));
		return restTemplate;
	}

	@Bean("norvicsTemplate")
	public RestTemplate getNorvicsTemplate() {
		RestTemplate restTemplate = new RestTemplate();
		restTemplate.setUriTemplateHandler(new DefaultUriBuilderFactory(null));
		return restTemplate;
	}

	@Bean("ntechTemplate")
	public RestTemplate getNTechTemplate() {
		RestTemplate restTemplate = new RestTemplate();
		restTemplate.setUriTemplateHandler(new DefaultUriBuilderFactory(null));
		return restTemplate;
	}

}
