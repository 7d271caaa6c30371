// Stand-in for the IBPS framework's ContextModelVo: the request context handed to another thread.
package com.lc.ibps.base.framework.persistence.entity;

public class ContextModelVo {
}
