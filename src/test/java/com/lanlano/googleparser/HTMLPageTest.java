/*
 * Checks the page parser on an in-memory HTML string, and checks its PR lookups through the web
 * stub. The tag test feeds awkward markup and reads each kind of tag back. The rank tests compare
 * the results with the stub, then point the JVM proxy at failing services to check the fallback
 * values.
 */
package com.lanlano.googleparser;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class HTMLPageTest {

    /**
     * Calls next without hasNext, so it suits only tags the test HTML is sure to hold.
     */
    private static Tag first( HTMLPage page, String tagName ){
        return page.getTagIterator( tagName ).next();
    }

    /** Чтение страницы: исходный HTML, итераторы всех типов тегов, имя, содержимое и атрибуты тега. */
    @Test
    public void readsPageAndTags() throws Exception {
        // The markup mixes quoted, unquoted and single-quoted attributes, a '>' inside a quoted
        // value, an upper-case tag, unclosed option tags and a bare URL in plain text.
        String html = "<form action=\"/go?method=get\" method=post><input type=\"text\" name=\"q\" value=\"a>b\">"
            + "<select name=s><option value=1>One<option value=2>Two</select>"
            + "<textarea>one\ntwo</textarea></form><table><tr><td>c1</td></tr></table>\n"
            + "<A HREF=\"http://one.example/x\" title='T'>One</A> http://two.example/y z <a href=\"http://a.example/\">A</a>";
        HTMLPage page = new HTMLPage( new ByteArrayInputStream( html.getBytes( "UTF-8" ) ) );
        assertTrue( page.isValid() );
        assertEquals( html, page.getHTML() );
        assertFalse( new HTMLPage( "" ).isValid() );

        Tag a = first( page, Tag.A );
        assertEquals( "a", a.getTagName() );
        assertEquals( "One", a.getTagBody() );
        assertEquals( "http://one.example/x", a.getTagAttribute( Tag.HREF ) );
        assertEquals( "T", a.getTagAttribute( Tag.TITLE ) );
        Tag form = first( page, Tag.FORM );
        assertEquals( "form", form.getTagName() );
        assertEquals( "/go?method=get", form.getTagAttribute( Tag.ACTION ) );
        assertEquals( "post", form.getTagAttribute( Tag.METHOD ) );
        Tag input = first( page, Tag.INPUT );
        // toString gives the whole opening tag, and the quoted '>' in value does not end it.
        assertEquals( "<input type=\"text\" name=\"q\" value=\"a>b\">", input.toString() );
        assertEquals( "a>b", input.getTagAttribute( Tag.VALUE ) );
        assertEquals( "s", first( page, Tag.SELECT ).getTagAttribute( Tag.NAME ) );
        TagIterator options = page.getTagIterator( Tag.OPTION );
        assertEquals( "One", options.next().getTagBody() );
        Tag two = options.next();
        // An unclosed option's body stops where the next tag begins.
        assertEquals( "Two", two.getTagBody() );
        assertEquals( "2", two.getTagAttribute( Tag.VALUE ) );
        assertFalse( options.hasNext() );
        assertEquals( "one\ntwo", first( page, Tag.TEXTAREA ).getTagBody() );
        assertEquals( "tr", first( page, Tag.TR ).getTagName() );
        Tag td = first( page, Tag.TD );
        assertEquals( "td", td.getTagName() );
        assertEquals( "c1", td.getTagBody() );

        List links = new ArrayList();
        for( TagIterator it = page.getTagIterator( Tag.HTTP ); it.hasNext(); )
            links.add( it.next().toString() );
        // HTTP links come from href values and from bare text, in document order. The bare link
        // ends at the space before z, and the relative form action is not taken.
        assertEquals( Arrays.asList( "http://one.example/x", "http://two.example/y", "http://a.example/" ), links );
    }

    /** PR страницы, загруженной по URL, PR любого URL и -1 для незагруженной страницы. */
    @Test
    public void looksUpPageRank() throws Exception {
        StubWeb.start();
        // The stub scales ranks against its highest, so 10 means this page holds at least 95% of
        // the top rank. The next line shows that the static lookup works on a URL with a query and
        // needs no loaded page.
        assertEquals( 10, new HTMLPage( new URL( "http://garden.example/" ) ).getPageRank() );
        assertEquals( 4, HTMLPage.getPageRank( "http://garden.example/tulips?color=red" ) );
        assertEquals( -1, new HTMLPage( new URL( "http://garden.example/old-page" ) ).getPageRank() );
    }

    /** Сервис PR недоступен или отвечает без числа PR: -1 для страницы и -2 для URL, без исключений. */
    @Test
    public void rankServiceFails() throws Exception {
        StubWeb.start();
        HTMLPage page = new HTMLPage( new URL( "http://garden.example/" ) );
        HttpServer busy = HttpServer.create( new InetSocketAddress( "localhost", 0 ), 0 );
        busy.createContext( "/", ex -> {
            ex.sendResponseHeaders( 200, 0 );
            ex.getResponseBody().write( "<html>PageRank: n/a<br></html>".getBytes() );
            ex.close();
        } );
        busy.start();
        String port = System.getProperty( "http.proxyPort" );
        try{
            // The two proxy ports cover an unreachable PR service and one that answers without a
            // number. The page was already loaded, so only its PR lookup goes through them.
            for( String p : new String[]{ "1", "" + busy.getAddress().getPort() } ){
                System.setProperty( "http.proxyPort", p );
                assertEquals( p, -1, page.getPageRank() );
                assertEquals( p, -2, HTMLPage.getPageRank( "http://garden.example/" ) );
            }
        }finally{
            // Restores the stub's port so later tests still reach the stub, because StubWeb.start
            // returns early once the process exists.
            System.setProperty( "http.proxyPort", port );
            busy.stop( 0 );
        }
    }
}
