/*
 * Returns whatever authentication the thread's SecurityContextHolder holds for the current
 * request; this can be null when nothing has authenticated.
 */
package ru.obretec.bioskud.service.authentication;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service
public class AuthenticationFacadeImpl implements AuthenticationFacade {

    @Override
    public Authentication getAuthentication() {
        return SecurityContextHolder.getContext().getAuthentication();
    }

}
