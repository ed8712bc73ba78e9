/*
 * Publishes Swagger 2 documentation of the REST API through a single Docket bean. The bean sets
 * the title, description, version and contact details and declares an API key security scheme.
 */
package ru.obretec.bioskud.config;

import com.google.common.collect.Lists;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.service.ApiKey;
import springfox.documentation.service.Contact;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

@Configuration
@EnableSwagger2
public class SwaggerConfig {

	/**
	 * Springfox reads this Docket at startup to build the API description that Swagger UI renders.
	 */
	@Bean
	public Docket api() {
		// Documents only controllers under ru.obretec.bioskud.rest, covering all their paths. The
		// "Bearer" scheme lets Swagger UI send a token in the Authorization header with each
		// request.
		return new Docket(DocumentationType.SWAGGER_2).select()
				.apis(RequestHandlerSelectors.basePackage("ru.obretec.bioskud.rest"))
				.paths(PathSelectors.any())
				.build()
				.apiInfo(new ApiInfoBuilder()
						.title("Биоскуд ACME Rest API")
						.description("Система бииметрического управления и контроля доступом ACME")
						.version("1.0")
						.contact(new Contact("Иван Петров", "http://acme.example", "support@acme.example"))
						.build())
				.securitySchemes(Lists.newArrayList(new ApiKey("Bearer", "Authorization", "header")));
	}
}
