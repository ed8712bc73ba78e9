/*
 * Lists the users the repository returns as subsystems, pairing each with a JWT from JwtService's
 * infinity-token method. A token is generated for every user on every call; nothing is cached or
 * stored here.
 */
package ru.obretec.bioskud.rest;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import ru.obretec.bioskud.dto.SubSystemTokenResponse;
import ru.obretec.bioskud.entity.UserEntity;
import ru.obretec.bioskud.repository.UserRepository;
import ru.obretec.bioskud.security.JwtService;

@RestController
@Api(description = "Управление данными токенов")
public class SubSystemResource {
    private static final Logger logger = LoggerFactory.getLogger(SubSystemResource.class);

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private JwtService jwtService;

    @ApiOperation(value = "Получение всех подсистем",
            response = Iterable.class)
    @RequestMapping(value = "/api/v1/subsystem/list", method = RequestMethod.GET,
            produces = {MediaType.APPLICATION_JSON_VALUE}, consumes = {MediaType.ALL_VALUE})
    public List<SubSystemTokenResponse> search() {
        List<SubSystemTokenResponse> result = new ArrayList<>();
        List<UserEntity> users = userRepository.getSubSystemUsers();
        users.forEach(u -> {
            // The builder is started with the user here and completed with the token at 505.
            SubSystemTokenResponse.SubSystemTokenResponseBuilder subSystemTokenResponse =
                    SubSystemTokenResponse.builder().subsystem(u);
            // The subject is the user id as a string, the role list holds only SUBSYSTEM, and the
            // last argument is null.
            String token = jwtService.generateInfinityToken(String.valueOf(u.getId()), "subsystem", Collections.singletonList("SUBSYSTEM"), "project_name", null);
            if (u.getLogin().equals("ebs")) {
            }

            // The response entries follow the order in which the repository returned the users.
            result.add(subSystemTokenResponse.token(token).build());
        });

        return result;
    }
}
