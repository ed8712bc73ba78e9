/*
 * Issues and verifies HS512-signed JWTs carrying a subject, an audience and a roles claim, all
 * keyed by the bytes of the configured secret. Both issuing methods start from one private
 * builder, and parse is the verification path used by the bearer filter.
 */
package ru.obretec.bioskud.security;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtBuilder;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Выпуск и проверка токенов устройств и подсистем. Ключ тот же, которым WebSocketRegistryService
 * проверяет токен устройства.
 */
@Service
public class JwtService {
    /**
     * The bearer filter reads roles under this same name, so issuing and checking stay in step.
     */
    public static final String ROLES_CLAIM = "roles";

    /**
     * Ключ подписи, из настроек
     */
    @Value("${bioskud.jwt.secret}")
    private String secret;

    /**
     * Время жизни токена, в секундах
     */
    @Value("${bioskud.jwt.expiration}")
    private long expiration;

    /**
     * Expiry is now plus the configured seconds times 1000 ms; with expiration 3600 a token stops
     * parsing one hour after issue.
     */
    public String generateToken(String subject, String audience, List<String> roles) {
        return builder(subject, audience, roles)
                .setExpiration(new Date(System.currentTimeMillis() + expiration * 1000))
                .compact();
    }

    /**
     * Токен без срока действия с дополнительным утверждением
     */
    public String generateInfinityToken(String subject, String audience, List<String> roles, String claimName, Object claimValue) {
        // Without an expiration, parse accepts this token for as long as the secret stays the
        // same.
        return builder(subject, audience, roles)
                .claim(claimName, claimValue)
                .compact();
    }

    public Claims parse(String token) {
        // Throws a JwtException subtype for a bad signature, expiry or malformed token, and
        // IllegalArgumentException for an empty one; the filter catches both.
        return Jwts.parser().setSigningKey(secret.getBytes()).parseClaimsJws(token).getBody();
    }

    private JwtBuilder builder(String subject, String audience, List<String> roles) {
        return Jwts.builder()
                .setSubject(subject)
                .setAudience(audience)
                .setIssuedAt(new Date())
                .claim(ROLES_CLAIM, roles)
                .signWith(SignatureAlgorithm.HS512, secret.getBytes());
    }
}
