/*
 * Enables method-level security checks for @PreAuthorize/@PostAuthorize, @Secured and JSR-250
 * annotations such as @RolesAllowed, using the default global method security setup.
 */
package ru.obretec.bioskud.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.method.configuration.GlobalMethodSecurityConfiguration;

@Configuration
@EnableGlobalMethodSecurity(prePostEnabled = true, securedEnabled = true, jsr250Enabled = true)
public class MethodSecurityConfig extends GlobalMethodSecurityConfiguration {

}
