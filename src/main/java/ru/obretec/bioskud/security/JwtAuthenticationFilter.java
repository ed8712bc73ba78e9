/*
 * Authenticates each request from a bearer JWT before HTTP Basic runs: a valid token puts its
 * subject, plus its roles as ROLE_-prefixed authorities, into the security context. A missing,
 * foreign or rejected token leaves the context as it was, so the request goes on and the URL rules
 * in WebSecurityConfig decide whether it is allowed.
 */
package ru.obretec.bioskud.security;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtException;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.http.HttpHeaders;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Проверяет заголовок "Authorization: Bearer <token>". Принципал - subject токена (строка),
 * полномочия - ROLE_ и роль из токена.
 */
@Slf4j
@RequiredArgsConstructor
public class JwtAuthenticationFilter extends OncePerRequestFilter {
    private static final String BEARER = "Bearer ";

    private final JwtService jwtService;

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        String header = request.getHeader(HttpHeaders.AUTHORIZATION);
        // Only the exact prefix with its trailing space counts; a Basic header passes by untouched
        // and is handled later by the Basic filter.
        if (header != null && header.startsWith(BEARER)) {
            try {
                Claims claims = jwtService.parse(header.substring(BEARER.length()));
                // The claim is read as a raw List; each element becomes an authority by string
                // concatenation, so role DEVICE gives ROLE_DEVICE, which hasRole("DEVICE")
                // matches.
                List<?> roles = claims.get(JwtService.ROLES_CLAIM, List.class);
                SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(
                        claims.getSubject(), null, roles.stream()
                        .map(role -> new SimpleGrantedAuthority("ROLE_" + role))
                        .collect(Collectors.toList())));
            } catch (JwtException | IllegalArgumentException e) {
                // Expired, badly signed or malformed tokens only log a warning; no 401 is sent
                // here, and the request continues unauthenticated.
                log.warn("Rejected token: {}", e.getMessage());
            }
        }
        // Runs in every case, so the later filters and the authorization rules still see the
        // request.
        chain.doFilter(request, response);
    }
}
