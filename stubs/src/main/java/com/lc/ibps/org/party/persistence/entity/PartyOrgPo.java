// Stand-in for IBPS's org module entity PartyOrgPo.
package com.lc.ibps.org.party.persistence.entity;

public class PartyOrgPo extends PartyOrgTbl {
}
