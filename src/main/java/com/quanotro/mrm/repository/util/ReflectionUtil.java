/*
 * Lists the resource names inside one package on the class path and copies or looks up JavaBean
 * properties by reflection. listResource resolves the package path through the class loader and,
 * depending on each URL's protocol, reads either a directory or a jar. Both paths collect only
 * direct children, not sub-packages. The property helpers share Introspector lookups and match
 * property names without regard to case.
 */
package com.quanotro.mrm.repository.util;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.log4j.Logger;

public class ReflectionUtil {
    private static Logger g_log =
        Logger.getLogger( UberUtil.getThisClass() );


    /**
     * Lists resources located in the specified package. Currently excludes
     * sub-packages.
     *
     * @param pckgname Fully-qualified package name (using "." as separator)
     *
     * @return A List of Strings, each being a resource name,
     * e.g., "CMXUnicodeUtils.class". The returned list is not sorted.
     *
     * @throws ClassNotFoundException
     * @throws IOException
     */
    public static synchronized List
        listResource( String pckgname )
               throws ClassNotFoundException,
                      IOException {
        // Results from every matching class path location are appended to one list, so the same
        // name can appear more than once.
        ArrayList v_Classes = new ArrayList();

        String resource = pckgname.replace('.', '/');
        Enumeration resources = ReflectionUtil.class.getClassLoader().getResources( resource );
        // A package that the class loader cannot find at all is reported as ClassNotFoundException
        // rather than returning an empty list.
        if (resources == null || !resources.hasMoreElements()) {
            throw new ClassNotFoundException( "No resource for " + resource );
        }
        while( resources.hasMoreElements() ) {
            URL res=( URL ) resources.nextElement();
            if( res.getProtocol().equalsIgnoreCase( "FILE" ) ) {
                loadDirectory( v_Classes, pckgname, res );
            }
            else if( res.getProtocol().equalsIgnoreCase( "JAR" ) ) {
                loadJar( v_Classes, pckgname, res );
            }
            else if( res.getProtocol().equalsIgnoreCase( "ZIP" ) ) {
                // A zip URL is rebuilt as a jar URL over the same file path so that loadJar can
                // open it through a JarURLConnection.
                URL url = new URL( "jar:file:/"+res.getFile() );
                loadJar( v_Classes, pckgname, url );
            }
            else {
                // Any protocol other than file, jar or zip stops the whole listing, including
                // locations not yet read.
                throw new ClassNotFoundException( "Unknown protocol on class resource: " +
                                                  res.toExternalForm() );
            }
        }

        return v_Classes;
    }

    private static void loadJar(List v_Classes, String pckgname, URL res)
  throws IOException
    {
        // Get contents of jar file as an Enumeration of JarEntries
        JarURLConnection conn = (JarURLConnection) res.openConnection();
        JarFile jfile = conn.getJarFile();
        Enumeration e = jfile.entries();

        // Process each entry of jar file
        String strippedPcgName = pckgname.replace ('.', '/');
        while( e.hasMoreElements() ) {
            JarEntry entry = ( JarEntry ) e.nextElement();
            String entryname = entry.getName();

            // Entries count either directly under the package path or under WEB-INF/classes, which
            // covers a jar and a deployed web archive.
            boolean beforeWarDeploy=entryname.startsWith( strippedPcgName );
            boolean afterWarDeploy=entryname.startsWith( "WEB-INF/classes/"+strippedPcgName );
            if (!(beforeWarDeploy || afterWarDeploy) ) {
                continue;
            }
            // Strips the matching prefix and then any leading slash. For example, with package
            // com.a.b the entry WEB-INF/classes/com/a/b/X.class becomes /X.class and then X.class.
            entryname = entryname.substring( afterWarDeploy
                ? ( "WEB-INF/classes/"+strippedPcgName ).length()
                : strippedPcgName.length() );
            if( entryname.startsWith( "/" ) ) {
                entryname = entryname.substring( 1 );
            }
            // do not process sub packages
            int idx= entryname.indexOf( '/' );
            // A remaining slash marks a sub-package entry, and an empty name is the package
            // directory entry itself, so both are skipped.
            if( idx >= 0 || entryname.length() == 0 ) {
                continue;
            }

            v_Classes.add( entryname );
        }
    }

    private static void loadDirectory( List v_Classes,
                                    String pckgname,
                                    URL res )
    throws IOException
    {
        // The URL is turned into a file path through a URI, which also decodes escaped characters
        // such as %20 in the path.
        loadDirectory(v_Classes,pckgname,new File(URI.create(res.toExternalForm())).getPath());
    }

    private static void loadDirectory( List v_Classes,
                                    String pckgname,
                                    String fname )
        throws IOException
    {
        File dir = new File(fname);
            // Calls listFiles only after confirming the path is a directory, and throws
            // IOException otherwise.
            if(!dir.isDirectory()){
                throw new IOException("Invalid directory "+dir.getAbsolutePath());
            }
            // Get the list of the files contained in the package
            File[] files = dir.listFiles();

            // Loop through files in classpath
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // we do not handle sub-packages
                if( file.isDirectory() ) {
                    continue;
                }

                String name = file.getName();
                // Adds every plain file name, not only class files.
                v_Classes.add( name );
            }
    }

    public static PropertyDescriptor findProperty(Class cls,String name)
    {
        try {
            // Any Introspector failure is turned into a null result, the same as a missing
            // property.
            BeanInfo bi=Introspector.getBeanInfo( cls);
            return findProperty(bi,name);
        } catch (Exception x) {
            return null;
        }
    }

    public static PropertyDescriptor findProperty(BeanInfo beanInfo,String name)
    {
        // Returns the first descriptor whose name matches without regard to case, or null when
        // none matches.
        for (int i=0;i<beanInfo.getPropertyDescriptors().length;i++) {
            PropertyDescriptor property = beanInfo.getPropertyDescriptors()[i];
            if (property.getName().equalsIgnoreCase( name)) {
                return property;
            }
        }
        return null;
    }

    /**
     * Copies each readable source property to a target property of the same name, matched without
     * regard to case, when the target has a setter. The class property has no setter, so it is
     * skipped.
     */
    public static void copyProperties(Object source,Object target)
    {
        try {
            BeanInfo sourceBeanInfo=Introspector.getBeanInfo( source.getClass() );
            BeanInfo targetBeanInfo=Introspector.getBeanInfo( target.getClass() );
            PropertyDescriptor[] props=sourceBeanInfo.getPropertyDescriptors();
            Object val;
            PropertyDescriptor targetProp;

            for (int i=0;i<props.length;i++){
                // property might not exist in target
                targetProp=findProperty(targetBeanInfo,props[i].getName());
                if (targetProp!=null)
                {
                    val=props[i].getReadMethod().invoke(source,(Object[])null);
                    // property might have no write method
                    if (targetProp.getWriteMethod()!=null)
                        try {
                            // A setter that throws a RuntimeException, such as an
                            // IllegalArgumentException from a type mismatch, skips only that
                            // property. Any other exception ends up in the outer catch and stops
                            // the remaining copies without any report.
                            targetProp.getWriteMethod().invoke(target,val);
                        } catch (RuntimeException e)
                        {
                        }
                }
            }
        } catch (Exception x) {
        }
    }

    public static PropertyDescriptor[] getProperties(Class cls)
    {
        try {
            BeanInfo bi=Introspector.getBeanInfo( cls);
            return bi.getPropertyDescriptors();
        } catch (Exception x) {
            // Unlike findProperty, a failure here is logged and gives an empty array rather than
            // null.
            g_log.error("failed to get class properties",x);
            return new PropertyDescriptor[0];
        }
    }

}
