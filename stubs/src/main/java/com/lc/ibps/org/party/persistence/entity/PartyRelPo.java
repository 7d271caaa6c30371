// Stand-in for IBPS's org module entity PartyRelPo.
package com.lc.ibps.org.party.persistence.entity;

import lombok.Data;

@Data
public class PartyRelPo {
    private String id;
}
