/*
 * Contract for reading the current request's Spring Security authentication.
 */
package ru.obretec.bioskud.service.authentication;

import org.springframework.security.core.Authentication;

public interface AuthenticationFacade {

    Authentication getAuthentication();
}
