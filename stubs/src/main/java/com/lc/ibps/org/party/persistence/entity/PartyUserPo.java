// Stand-in for IBPS's org module entity PartyUserPo.
package com.lc.ibps.org.party.persistence.entity;

import lombok.Data;

@Data
public class PartyUserPo {
    private String id;
}
