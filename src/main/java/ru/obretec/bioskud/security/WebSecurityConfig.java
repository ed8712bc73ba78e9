/*
 * Builds a stateless security chain in which a bearer-JWT filter for devices and subsystems runs
 * ahead of HTTP Basic for operators, and URL rules map paths to roles. Operator accounts come from
 * the users table through the UserDetailsService bean, while a token holder's roles come from the
 * token itself.
 */
package ru.obretec.bioskud.security;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityCustomizer;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.www.BasicAuthenticationFilter;

import ru.obretec.bioskud.entity.UserEntity;
import ru.obretec.bioskud.entity.UserType;
import ru.obretec.bioskud.repository.UserRepository;

@Configuration
public class WebSecurityConfig {

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private JwtService jwtService;

    /**
     * Заглушки внешних систем вне цепочки фильтров: их вызывают с чужими заголовками авторизации.
     */
    @Bean
    public WebSecurityCustomizer webSecurityCustomizer() {
        return web -> web.ignoring().antMatchers("/mock/**");
    }

    @Bean
    public SecurityFilterChain filterChain(HttpSecurity http) throws Exception {
        // With CSRF off and no session created, every request must carry its own credentials.
        return http
                .csrf().disable()
                .sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS).and()
                .httpBasic().and()
                .addFilterBefore(new JwtAuthenticationFilter(jwtService), BasicAuthenticationFilter.class)
                .authorizeRequests()
                .antMatchers("/swagger-ui.html", "/webjars/**", "/swagger-resources/**", "/v2/api-docs",
                        "/websocket/**", "/error").permitAll()
                .antMatchers("/api/v1/identify/**").hasRole("DEVICE")
                .antMatchers("/public/api/**", "/api/v1/in").hasRole("SUBSYSTEM")
                .antMatchers("/api/**").hasAnyRole("ADMIN", "SYS_ADMIN")
                .anyRequest().authenticated()
                .and().build();
    }

    /**
     * Операторы (пользователи типа USER) входят по HTTP Basic
     */
    @Bean
    public UserDetailsService userDetailsService() {
        return login -> {
            UserEntity user = userRepository.getByLogin(login);
            // Subsystem accounts are stored in the same table but are refused here, so they can
            // only use their tokens.
            if (user == null || user.getType() != UserType.USER) {
                throw new UsernameNotFoundException(login);
            }
            // roles() adds the ROLE_ prefix to each stored role, giving the same form of authority
            // names as the JWT filter.
            return User.withUsername(user.getLogin())
                    .password(user.getPassword())
                    .roles(user.getRoles().toArray(new String[0]))
                    .build();
        };
    }
}
