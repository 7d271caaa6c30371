// Stand-in for IBPS's org module entity PartyOrgTbl.
package com.lc.ibps.org.party.persistence.entity;

import lombok.Data;

@Data
public class PartyOrgTbl {
    private String id;
}
