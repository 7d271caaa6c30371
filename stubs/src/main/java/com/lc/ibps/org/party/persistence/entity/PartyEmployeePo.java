// Stand-in for IBPS's org module entity PartyEmployeePo.
package com.lc.ibps.org.party.persistence.entity;

import lombok.Data;

@Data
public class PartyEmployeePo {
    private String id;
}
