// Stand-in for IBPS's org module entity PartyLevelPo.
package com.lc.ibps.org.party.persistence.entity;

import lombok.Data;

@Data
public class PartyLevelPo {
    private String id;
    private int level;
}
