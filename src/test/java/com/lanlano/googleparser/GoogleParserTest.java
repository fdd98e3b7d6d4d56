/*
 * Runs the settings window end to end against the local web stub: one window is opened for all
 * tests, and each scenario sets the fields, clicks start, waits for the closing message and then
 * reads the pr*.txt files that the search writes to the working directory. The window and the
 * files are shared between scenarios, so each start first deletes the files left by the previous
 * run.
 */
package com.lanlano.googleparser;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Окно программы под xvfb-run и выдача stubs/WebStub.java для шаблона "garden".
 */
public class GoogleParserTest {
    private static GoogleParser parser;

    @BeforeClass
    public static void openWindow() throws Exception {
        StubWeb.start();
        SwingUtilities.invokeAndWait( () -> {
            parser = new GoogleParser();
            parser.setVisible( true );
        } );
    }

    /** Ставит настройки, жмет старт и возвращает текст сообщения, закрыв его. */
    private static String start( String patern, boolean cut, boolean domains ) throws Exception {
        // The pattern covers pr-1.txt as well as pr0.txt to pr10.txt.
        for( File f : new File( "." ).listFiles( ( dir, name ) -> name.matches( "pr-?\\d+\\.txt" ) ) )
            f.delete();
        SwingUtilities.invokeAndWait( () -> {
            parser.urlPatern.setText( patern );
            parser.cut.setSelected( cut );
            parser.domains.setSelected( domains );
        } );
        // This uses invokeLater, not invokeAndWait: for an empty pattern the handler opens a modal
        // box at once, and only this thread closes it.
        SwingUtilities.invokeLater( parser.startButton::doClick );
        for( long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep( 100 ) )
            for( Window w : Window.getWindows() )
                if( w instanceof JDialog && w.isShowing() ){
                    String message = (String)((JOptionPane)((JDialog)w).getContentPane().getComponent( 0 )).getMessage();
                    // The finished message is shown after the button is re-enabled, and an empty
                    // pattern never disables the button.
                    assertTrue( parser.startButton.isEnabled() );
                    // Disposing lets showMessageDialog return and keeps the next call from finding
                    // this same dialog again.
                    SwingUtilities.invokeAndWait( w::dispose );
                    return message;
                }
        throw new AssertionError( "no message" );
    }

    /** Ссылки из pr-файлов рабочего каталога с их PR. */
    private static Map<String, Integer> prFiles() throws Exception {
        Map<String, Integer> links = new HashMap<>();
        // The file a link sits in gives its PR, and assertNull fails if a link appears twice.
        for( int pr = -1; pr <= 10; pr++ ){
            File f = new File( "pr" + pr + ".txt" );
            if( f.exists() )
                try( BufferedReader in = new BufferedReader( new FileReader( f ) ) ){
                    for( String line; (line = in.readLine()) != null; )
                        assertNull( line, links.put( line, pr ) );
                }
        }
        return links;
    }

    /** Поиск с обрезкой после '?': ссылки по файлам их PR, мертвая ссылка и обрезанная в pr-1.txt. */
    @Test
    public void collectsLinksByRank() throws Exception {
        assertEquals( Constants.finishedText, start( "garden", true, false ) );
        Map<String, Integer> links = prFiles();
        assertEquals( new HashSet<>( Arrays.asList( "http://garden.example/", "http://garden.example/roses",
            "http://garden.example/tulips", "http://garden.example/old-page", "http://shop.example/garden/tools",
            "http://shop.example/garden/hoses", "http://blog.example/garden-party",
            "http://news.example/spring-garden-show", "http://seeds.example/garden-seeds" ) ), links.keySet() );
        // The dead page and the tulips links cut at '?' are both expected at -1.
        assertEquals( -1, (int)links.get( "http://garden.example/old-page" ) );
        assertEquals( -1, (int)links.get( "http://garden.example/tulips" ) );
        // Every other link must sit in the file for the rank that the static lookup gives for it.
        for( Map.Entry<String, Integer> e : links.entrySet() )
            if( e.getValue() != -1 )
                assertEquals( e.getKey(), HTMLPage.getPageRank( e.getKey() ), (int)e.getValue() );
        // At least three ranks are required, so the split into files is really exercised.
        assertTrue( new HashSet<>( links.values() ).size() >= 3 );
    }

    /** Без обрезки ссылки с '?' остаются; уникальные домены: по одной ссылке на хост; пустой шаблон ничего не запускает. */
    @Test
    public void followsBoxesAndPattern() throws Exception {
        start( "garden", false, false );
        Set<String> all = prFiles().keySet();
        // Without cutting, the two tulips?color= links stay apart, which gives one more link than
        // the nine above.
        assertEquals( 10, all.size() );
        assertTrue( all.containsAll( Arrays.asList( "http://garden.example/tulips?color=red",
            "http://garden.example/tulips?color=yellow" ) ) );

        start( "garden", false, true );
        Set<String> hosts = new HashSet<>();
        // Fails on any host that appears twice, since add returns false for it.
        for( String link : prFiles().keySet() )
            assertTrue( link, hosts.add( new java.net.URL( link ).getHost() ) );
        assertEquals( new HashSet<>( Arrays.asList( "garden.example", "shop.example", "blog.example",
            "news.example", "seeds.example" ) ), hosts );

        // An empty pattern starts no thread, so no files appear after the cleanup in start.
        assertEquals( Constants.emptyPaternText, start( "", false, false ) );
        assertTrue( prFiles().isEmpty() );
    }
}
