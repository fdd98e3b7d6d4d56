/*
 * Loads a page's HTML from a URL, a stream or a string, then builds clearHTML, a lowercase copy in
 * which < and > inside double-quoted attribute values become #. Tag iterators search that copy for
 * offsets and cut Tag text from the original html at the same offsets, so the copy must keep
 * html's length. A failed load leaves html null, which isValid reports. getPageRank loads a reply
 * page through the URL constructor and caches the number it parses.
 */
package com.lanlano.googleparser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Класс предназначен для работы с HTML страницей.
 */
public class HTMLPage{

    /** Чистая страница */
    private String clearHTML = "";
    /** Исходный HTML */
    private String html = ""; 
    /** Pagerank страницы, если он получен */
    private int pageRank = -1;
    /** URL страницы, если она была получена по URL */
    private URL pageUrl = null;

    /**
     * Возвращает false, если была ошибка в конструкторе HTMLPage()
     * или если исходный html код страницы пуст.
     * @return True если все хорошо.
     */
    public boolean isValid(){
        if( html == null )
            return false;
        if( html.equals( "" ) )
            return false;
        return true;
    }

    /**
     * Конструктор получающий страницу по ссылке.
     * @param url
     */
    public HTMLPage(URL url){
        try{
            // Decodes with the platform default charset; any exception here, including a failed
            // connection, leaves html null.
            BufferedReader in = new BufferedReader(new InputStreamReader(url.openConnection().getInputStream()));
            try{
                char[] buf = new char[4096];
                for(int n; (n = in.read(buf)) != -1;)
                    html += new String(buf, 0, n);
            }finally{
                in.close();
            }
            createClearHTML();
            // pageUrl is set only after a full read, so getPageRank skips pages that failed to
            // load.
            pageUrl = url;
        }catch(Exception e){
            html = null;
        }
    }

    /**
     * Конструктор получающий страницу через поток.
     * @param is
     */
    public HTMLPage(InputStream is){
        try{
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            try{
                char[] buf = new char[4096];
                for(int n; (n = in.read(buf)) != -1;)
                    html += new String(buf, 0, n);
            }finally{
                // Closing the reader also closes the caller's stream.
                in.close();
            }
            createClearHTML();
        }catch(IOException e){
            html = null;
        }
    }

    /**
     * Конструктор без проверки получающий страницу в виде строки.
     * @param html Исходный HTML код страницы.
     */
    public HTMLPage(String html){
        this.html = html;
        createClearHTML();
    }

    /**
     * Возвращает исходный html страницы.
     * @return String
     */
    public String getHTML(){
        return html;
    }

    /**
     * Base of the iterators: position is the offset in clearHTML where the next search starts.
     * Matching is by prefix, so "<a" also hits longer names starting with a.
     */
    abstract class A_TagIterator implements TagIterator{
        protected String tag;
        protected int position = 0;
        public A_TagIterator(String s){
            this.tag = s;
        }
        
        public boolean hasNext(){
            if( clearHTML.indexOf( "<" + tag, position ) >= 0)
                return true;
            return false;
        }
        
        public abstract Tag next();
    }

    /**
     * Возвращает итератор тегов определенного типа.
     * @param tagName Тип тега.
     * @return TagIterator
     */
    public TagIterator getTagIterator( String tagName ){
        // A paired tag runs from "<tag" through the ">" of the first "</tag" after it. Example: in
        // <a href=x>hi</a>, "</a" is at 12 and its ">" at 15, so the Tag is all 16 characters and
        // position becomes 16.
        if( tagName.equals( Tag.A ) || 
                tagName.equals( Tag.FORM ) || 
                tagName.equals( Tag.SELECT ) || 
                tagName.equals( Tag.TEXTAREA ) || 
                tagName.equals( Tag.TR ) || 
                tagName.equals( Tag.TD ) )
            return new A_TagIterator( tagName ){
                public Tag next() {
                    int beg = clearHTML.indexOf( "<" + tag, position ),
                        end = clearHTML.indexOf( "</" + tag, beg);
                    // With no closing tag the rest of the page is returned and position moves to
                    // its end, so hasNext turns false.
                    if( end == -1 ){
                        position = html.length();
                        return new Tag(html.substring(beg, html.length()));
                    }else{
                        end = clearHTML.indexOf( ">", end ) + 1;
                        position = end;
                        return new Tag(html.substring(beg, end));
                    }
                }
            };
        else
            if( tagName.equals( Tag.INPUT ) )
                return new A_TagIterator( tagName ){
                    public Tag next() {
                        int beg = clearHTML.indexOf( "<" + tag, position ),
                            end = clearHTML.indexOf( ">", beg) + 1;
                        position = end;
                        return new Tag(html.substring(beg, end));
                    }
                };
            else
                if( tagName.equals( Tag.HTTP ) )
                    return new A_TagIterator( tagName ){
                        public boolean hasNext(){
                            return clearHTML.indexOf( tag, position ) >= 0;
                        }

                        public Tag next() {
                            int beg = clearHTML.indexOf( tag, position ),
                                end1= clearHTML.indexOf( "\"", beg),
                                end2= clearHTML.indexOf( " ", beg);
                            // The URL ends at whichever comes first of a quote, a space or the page's end.
                            if( end2 == -1 )
                                end2 = html.length();
                            if( end1 < end2 && end1 != -1){
                                position = end1;
                                return new Tag(html.substring(beg, end1));
                            }else{
                                position = end2;
                                return new Tag(html.substring(beg, end2));
                            }
                        }
                    };
                else
                    if( tagName.equals( Tag.OPTION ) )
                        return new A_TagIterator( tagName ){
                            public Tag next() {
                                int beg = clearHTML.indexOf( "<" + tag, position ),
                                    end1= clearHTML.indexOf( "</" + tag, beg),
                                    end2= clearHTML.indexOf( "<" + tag, beg + 1),
                                    end3= clearHTML.indexOf( "</select", beg);
                                if( end1 < end2 && end1 < end3 && end1 != -1 && end2 != -1){
                                    end1 = clearHTML.indexOf( ">", end1) + 1;
                                    position = end1;
                                    return new Tag(html.substring(beg, end1));
                                }else
                                    if( end2 < end1 && end2 < end3 && end1 != -1 && end2 != -1 || end2 < end3 && end2 != -1 && end1 == -1){
                                        position = end2;
                                        return new Tag(html.substring(beg, end2));
                                    }else{
                                        position = end3;
                                        return new Tag(html.substring(beg, end3));
                                    }
                            }
                        };
                    else
                        return null;
    }

    /**
     * Возвращает PR сайта опрашивая packpymku.net. <br>
     * Используется метод отложеной инициализации.
     * @return int
     */
    public int getPageRank(){
        // -1 means not fetched or no rank found, so a rankless page queries again on each call;
        // stream or string pages always get -1.
        if( pageRank == -1 && pageUrl != null )
            try {
                // A failed fetch is caught inside the nested constructor, so only URL, encoding
                // and number errors reach the catches.
                HTMLPage prPage = new HTMLPage( new URL("http://packpymku.net/prnow.php?url=" + URLEncoder.encode( pageUrl.toString() , "UTF-8" )) );
                // A service page that failed to load reads as empty.
                String pHTML = prPage.isValid() ? prPage.getHTML() : "";
                // 9 is the length of "PageRank:", so a missing marker gives 8. Example: "PageRank:
                // 4<br>" gives beg 9, end 11, and " 4" trims to 4.
                int beg = pHTML.indexOf( "PageRank:" ) + 9,
                    end = pHTML.indexOf( "<br", beg);
                // No rank in the reply: it stays unknown (-1).
                if( beg == 8 || end == -1 )
                    return pageRank;
                // The rank is cached only when parsing succeeds; a NumberFormatException leaves it
                // -1.
                pageRank = Integer.parseInt( pHTML.substring( beg, end ).trim() );
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();  
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();  
            }
        return pageRank;
    }

    /**
     * Возвращает PR сайта опрашивая www.freelance-help.com
     * @return int
     */
    public static int getPageRank( String url ){
        try {
                HTMLPage prPage = new HTMLPage( new URL("http://www.freelance-help.com/google-ranking-report/pr_chk.php?addr=" + URLEncoder.encode( url, "UTF-8" )) );
                String pHTML = prPage.isValid() ? prPage.getHTML() : "";
                // 22 is the marker's length, so a missing marker gives 21; with no trim, digits
                // must follow the marker directly.
                int beg = pHTML.indexOf( "<font color=\"#990000\">" ) + 22,
                    end = pHTML.indexOf( "<", beg);
                if( beg == 21 || end == -1 )
                    return -2;
                return Integer.parseInt( pHTML.substring( beg, end ) );
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        // -2 marks a failed URL, encoding, service or reply, unlike -1 for no rank.
        return -2;
    }

    /**
     * [ П Р И В А Т ]
     * Переводит HTML код страницы в нижний регистр и заменяет символы
     * < и > внутри значений атрибутов на #.
     */
    private void createClearHTML(){
        // Each "=\"" value gets every > and < up to its closing quote replaced by #, keeping the
        // length. Example: <a title="x>y"> becomes <a title="x#y">. Single-quoted and unquoted
        // values stay as they are.
        clearHTML = html.toLowerCase();
        int end1, end2, end3, end4;
        for( int beg=0; clearHTML.indexOf( "=\"", beg ) != -1; beg = end2 + 1 ){

            beg = clearHTML.indexOf( "=\"", beg ) + 2;
            end1 = clearHTML.indexOf( "\\\"", beg );
            end2 = clearHTML.indexOf( "\"", beg );
            end3 = clearHTML.indexOf( ">", beg );
            end4 = clearHTML.indexOf( "<", beg );

            // A backslash-escaped quote before the closing one moves the end to the next quote;
            // only the first escape is handled.
            if( end1 < end2 && end1 != -1)
                end2 = clearHTML.indexOf( "\"", end1 + 2);

            // незакрытая кавычка: дальше разбирать нечего
            if( end2 == -1 )
                break;

            // Each replacement rebuilds the string and searches again from beg; the kept length
            // keeps end2 valid.
            while( end3 < end2 && end3 != -1 ){
                String buf = clearHTML.substring( 0, end3 );
                buf += "#";
                buf += clearHTML.substring( end3 + 1, clearHTML.length());
                clearHTML = buf;
                end3 = clearHTML.indexOf( ">", beg );
            }

            while( end4 < end2 && end4 != -1 ){
                String buf = clearHTML.substring( 0, end4 );
                buf += "#";
                buf += clearHTML.substring( end4 + 1, clearHTML.length());
                clearHTML = buf;
                end4 = clearHTML.indexOf( "<", beg );
            }

        }
    }
}
