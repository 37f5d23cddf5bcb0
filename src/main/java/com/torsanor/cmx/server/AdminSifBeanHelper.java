/*
 * Keeps the AdminSif EJB in a single enum constant. initialize must run first: it creates the JNDI
 * context and, unless the server name is "jboss" (any case), looks the bean up through the shared
 * local lookup. getAdminSifBean falls back to a global JNDI name when nothing was cached.
 */
package com.torsanor.cmx.server;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.server.ejb.AdminSif;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public enum AdminSifBeanHelper {
      
    sifBean();    

	private AdminSif adminSifBean = null;
	InitialContext ctx;

	public void initialize(String j2eeServerName) throws SipRuntimeException {
		
		try {
			ctx = new InitialContext();

			if (!"jboss".equalsIgnoreCase(j2eeServerName)) {
			
				adminSifBean = LocalEjbLookupFactory.getEjbLookup().lookup("AdminSifBean", AdminSif.class);		
			}
		} catch (NamingException ne) {
			throw new SipRuntimeException("SIP-14110", new String[] {ne.getMessage()}, null, ne);
		}
	}

	public AdminSif getAdminSifBean(Class<AdminSif> intrfce) throws SipRuntimeException {

		// This branch runs on jboss, where initialize skips the lookup. A failed lookup or a
		// ClassCastException from the cast is wrapped as SIP-14110.
		if (adminSifBean == null) {
			
   			try {
				Object obj = ctx.lookup("java:global/quanotro-mrm/quanotro-ejb/AdminSifBean!com.quanotro.sif.server.ejb.AdminSif");
				adminSifBean =  intrfce.cast(obj);
			} catch (Exception e) {
				throw new SipRuntimeException("SIP-14110", new String[] {e.getMessage()}, null, e);
				
			}
		}
		return adminSifBean;
	}
}
