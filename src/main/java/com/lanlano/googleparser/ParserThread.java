package com.lanlano.googleparser;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Поток, который обходит страницы выдачи Google и собирает ссылки,
 * содержащие шаблон урл, вместе с их PR.
 */
class ParserThread extends Thread {
    private GoogleParser parser;
    /** Шаблон урл */
    private String patern;
    /** Обрезать все после вопросительного знака */
    private boolean cut;
    /** Собирать только уникальные домены */
    private boolean domains;

    public ParserThread( GoogleParser parser, String patern, boolean cut, boolean domains ){
        this.parser = parser;
        this.patern = patern;
        this.cut = cut;
        this.domains = domains;
    }

    /**
     * Берет очередные страницы выдачи, пока они есть и в них есть ссылки.
     */
    public void run(){
        try{
            String search = "http://www.google.com/search?q=" + URLEncoder.encode( patern, "UTF-8" ) + "&start=";
            // Each pass takes a fresh page number from the window; Google's start is ten results a
            // page, so page 2 gives start=20.
            for( HTMLPage page; (page = new HTMLPage( new URL( search + 10 * parser.nextPage() ) )).isValid(); ){
                TagIterator it = page.getTagIterator( Tag.HTTP );
                // A page with no http links ends this thread.
                if( !it.hasNext() )
                    break;
                while( it.hasNext() )
                    addLink( it.next().toString() );
            }
        }catch( Exception e ){
            e.printStackTrace();
        }finally{
            // Always reports, even after an exception; otherwise the count never reaches zero and
            // the button stays disabled.
            parser.threadFinished();
        }
    }

    /**
     * [ П Р И В А Т ]
     * Отбирает ссылку по настройкам и добавляет её с PR в коллекцию.
     */
    private void addLink( String link ) throws MalformedURLException {
        // Plain case-sensitive substring match.
        if( link.indexOf( patern ) == -1 )
            return;
        if( cut && link.indexOf( "?" ) != -1 )
            link = link.substring( 0, link.indexOf( "?" ) );
        // Runs after the cut, so hosts are taken from the cut link.
        if( domains && !parser.hosts.add( new URL( link ).getHost() ) )
            return;
        int pageRank;
        try{
            pageRank = new HTMLPage( new URL( link ) ).getPageRank();
        }catch( Exception e ){
            // ссылка не является допустимым урл
            pageRank = -1;
        }
        parser.links.add( link, pageRank );
    }
}
