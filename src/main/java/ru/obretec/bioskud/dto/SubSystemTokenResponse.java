/*
 * Pairs a subsystem's user entity with a token string so both are returned together as one
 * response object.
 */
package ru.obretec.bioskud.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import ru.obretec.bioskud.entity.UserEntity;

@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
public class SubSystemTokenResponse {
    private UserEntity subsystem;
    private String token;
}
