/*
 * Exposes the protected addURL of URLClassLoader so callers can extend the search path after
 * construction.
 */
package com.torsanor.cmx.server;

import java.net.URL;
import java.net.URLClassLoader;

public class UpdateableUrlClassLoader extends URLClassLoader {

	public UpdateableUrlClassLoader(URL[] urls, ClassLoader parent) {
		super(urls, parent);
	}

	public void addNewUrl(URL url){
		addURL(url);
	}
}
