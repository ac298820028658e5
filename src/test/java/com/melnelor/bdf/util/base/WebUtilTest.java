/*
 * Checks WebUtil's root path inside a real embedded Tomcat, then its URL building on plain
 * strings. The URL tests cover doubled or missing slashes, blank names, existing queries and
 * fragments that hold their own ? mark.
 */
package com.melnelor.bdf.util.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * WebUtil 测试
 */
class WebUtilTest {

    @Test
    void getRootPathGivesTheWebAppFolderInTomcat(@TempDir Path temp) throws Exception {
        // The real path removes symbolic links from the temporary folder. The space in the folder
        // name means the expected root only matches if the path comes back unescaped.
        Path webapp = temp.toRealPath().resolve("web app");
        Path classFile = webapp.resolve("WEB-INF/classes/" + WebUtil.class.getName().replace('.', '/') + ".class");
        Files.createDirectories(classFile.getParent());
        // Copying the compiled class into WEB-INF/classes gives the webapp loader its own copy of
        // WebUtil to find.
        try (InputStream in = WebUtil.class.getResourceAsStream("WebUtil.class")) {
            Files.copy(in, classFile);
        }

        Tomcat tomcat = new Tomcat();
        tomcat.setBaseDir(temp.resolve("tomcat").toString());
        Context context = tomcat.addContext("", webapp.toString());
        tomcat.start();
        try {
            ClassLoader webappLoader = context.getLoader().getClassLoader();
            Class<?> loaded = webappLoader.loadClass(WebUtil.class.getName());
            // This proves the class came from the webapp folder rather than the test classpath.
            // getRootPath is called by reflection because this copy is a different class from the
            // test's WebUtil.
            assertEquals(webappLoader, loaded.getClassLoader());
            assertEquals(webapp.toString(), loaded.getMethod("getRootPath").invoke(null));
        } finally {
            // Stopping and destroying in finally releases Tomcat even when an assertion fails.
            tomcat.stop();
            tomcat.destroy();
        }
    }

    @Test
    void concatUrlKeepsOneSlash() {
        assertEquals("a/b", WebUtil.concatUrl("a/", "/b"));
        assertEquals("a/b", WebUtil.concatUrl("a", "b"));
        assertEquals("a/b", WebUtil.concatUrl("a/", "b"));
        assertNull(WebUtil.concatUrl(null, "b"));
    }

    @Test
    void insertFirstParamToUrlPutsItFirst() {
        assertEquals("a.do?x=1", WebUtil.insertFirstParamToUrl("a.do", "x", "1"));
        assertEquals("a.do?x=1&y=2", WebUtil.insertFirstParamToUrl("a.do?y=2", "x", "1"));
        // A blank name leaves the URL untouched.
        assertEquals("a.do?y=2", WebUtil.insertFirstParamToUrl("a.do?y=2", " ", "1"));
        assertEquals("a.do?x=1#top", WebUtil.insertFirstParamToUrl("a.do#top", "x", "1"));
        // The parameter goes before the first #, so a ? inside the fragment is not taken as the
        // query.
        assertEquals("a.do?x=1#/p?y=2", WebUtil.insertFirstParamToUrl("a.do#/p?y=2", "x", "1"));
    }

    @Test
    void appendLastParamToUrlPutsItBeforeTheFragment() {
        assertEquals("a.do?x=1", WebUtil.appendLastParamToUrl("a.do", "x", "1"));
        assertEquals("a.do?y=2&x=1", WebUtil.appendLastParamToUrl("a.do?y=2", "x", "1"));
        assertEquals("a.do?y=2&x=1#top", WebUtil.appendLastParamToUrl("a.do?y=2#top", "x", "1"));
        assertEquals("a.do?x=1#top", WebUtil.appendLastParamToUrl("a.do#top", "x", "1"));
        assertEquals("a.do?y=2&x=1#/p?z=3", WebUtil.appendLastParamToUrl("a.do?y=2#/p?z=3", "x", "1"));
    }

    @Test
    void encodeParamsFormEncodes() {
        // Form encoding turns the space into + and & into %26.
        assertEquals("a+b%26c", WebUtil.encodeParams("a b&c"));
    }
}
