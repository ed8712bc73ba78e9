/*
 * Holds the fields every entity shares: id, created and updated times, a status and sysSsn. Lombok
 * generates accessors, constructors and id-only equality.
 */
package ru.obretec.bioskud.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.time.OffsetDateTime;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

// Entities are compared by identifier only
@Data
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(of = "id")
public class AbstractBaseEntity {

    private Long id;

    @XmlJavaTypeAdapter(XMLOffsetDateTimeAdapter.class)
    private OffsetDateTime sysUpdated;

    @XmlJavaTypeAdapter(XMLOffsetDateTimeAdapter.class)
    private OffsetDateTime sysCreated;

    /**
     * New instances start at status A, so isActive is true until the status changes.
     */
    private SystemStatusEnum sysStatus = SystemStatusEnum.A;

    private long sysSsn = 1L;

    /**
     * Kept out of JSON because it derives from sysStatus; a null status gives false.
     */
    @JsonIgnore
    public boolean isActive() {
        return SystemStatusEnum.A.equals(sysStatus);
    }
}
