/*
 * Starts the Spring Boot application; auto-configuration and component scanning cover the config
 * classes in this package tree.
 */
package ru.obretec.bioskud;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Booting application
 */
@SpringBootApplication
public class Application {
	public static void main(String[] args) {
		SpringApplication.run(Application.class, args);
	}
}
