/*
 * Holds one tag's HTML snippet, as cut out by HTMLPage's iterators, and derives its name, body and
 * attribute values from it. The constructor first builds clearTagHTML, a lowercase copy with < and
 * > inside double-quoted values turned into #, then reads the name from its prefix and the body
 * from it. Searches run on the copy while results are cut from tagHTML at the same offsets, so
 * values keep their original case.
 */
package com.lanlano.googleparser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Представляет в программе HTML тег.
 */
public class Tag {
    /**
     * Names understood by HTMLPage.getTagIterator; HTTP is a text marker for bare links rather
     * than a tag name.
     */
    public static final String A  = "a";
    public static final String FORM  = "form";
    public static final String INPUT  = "input";
    public static final String SELECT  = "select";
    public static final String OPTION  = "option";
    public static final String TEXTAREA  = "textarea";
    public static final String TR  = "tr";
    public static final String TD  = "td";
    public static final String HTTP  = "http://";

    /**
     * Attribute names for getTagAttribute.
     */
    public static final String HREF  = "href";
    public static final String TITLE  = "title";
    public static final String ACTION  = "action";
    public static final String METHOD  = "method";
    public static final String TYPE  = "type";
    public static final String VALUE  = "value";
    public static final String NAME  = "name";
    public static final String CLASS  = "class";

    private String tagHTML;
    private String clearTagHTML;
    /**
     * Stays null when the snippet starts with none of the known prefixes, such as a link cut by
     * the HTTP iterator.
     */
    private String tagName;
    private String tagBody;

    public Tag( String html ) {
        this.tagHTML = html;
        // Order matters: both setters read clearTagHTML, and setTagBody searches for the closing
        // tag of tagName.
        createClearHTML();
        setTagName();
        setTagBody();
    }

    /**
     * Возвращает html включая начальный и конечный тег.
     * @return String
     */
    public String getTagHTML(){
        return tagHTML;
    }

    /**
     * Возвращает имя тега.
     * @return String
     */
    public String getTagName(){
        return tagName;
    }

    /**
     * Возвращает содержание тега, не считая начального и конечного.
     * @return String
     */
    public String getTagBody(){
        return tagBody;
    }

    /**
     * Возвращает атрибут тега, если он есть.
     * @return String
     */
    public String getTagAttribute( String attributeName ){
        // The name counts only outside quoted values, after a space and before "=";
        // a valueless attribute such as "selected" is not found.
        Matcher m = Pattern.compile( "\"[^\"]*\"|'[^']*'|\\s" + attributeName + "\\s*=" ).matcher( clearTagHTML );
        int beg = -1;
        while( beg == -1 && m.find() )
            if( m.group().charAt( 0 ) != '\"' && m.group().charAt( 0 ) != '\'' )
                beg = m.start() + 1;
        // A missing attribute gives an empty string, the same as an empty value.
        if( beg == -1)
            return "";
        // The value begins right after the first "=" following the name.
        beg = clearTagHTML.indexOf( "=", beg ) + 1;
        int end1 = clearTagHTML.indexOf( " ", beg ),
            end2= clearTagHTML.indexOf( ">", beg ),
            end3= clearTagHTML.indexOf( "\"", beg + 1),
            end4= clearTagHTML.indexOf( "\'", beg + 1);
        // Example: for <a href="/P"> the match begins at the space at 2, "=" is at 7, a quote at 8
        // picks this branch, and the next quote at 11 gives /P in its original case; an unquoted
        // value ends at the first space or ">".
        if(clearTagHTML.charAt( beg ) == '\"' )
            return tagHTML.substring(beg + 1, end3  );
        else if(clearTagHTML.charAt( beg ) == '\'' )
            return tagHTML.substring(beg + 1, end4  );
        else if(end1 < end2 && end1 > 0 )
            return tagHTML.substring(beg, end1  );
        else
            return tagHTML.substring(beg, end2  );
    }

    /**
     * Возвращает строковое представление тега (напрямую из поля tagHTML)
     * @return Строка с html тега
     */
    public String toString(){
        return tagHTML;
    }

    /**
     * [ П Р И В А Т ]
     * Переводит HTML код тега в нижний регистр и заменяет символы
     * < и > внутри значений атрибутов на #.
     */
    private void createClearHTML(){
        // Same cleaning as in HTMLPage, applied to the snippet so attribute searches skip brackets
        // inside quoted values.
        clearTagHTML = tagHTML.toLowerCase();
        int end1, end2, end3, end4;
        for( int beg=0; clearTagHTML.indexOf( "=\"", beg ) != -1; beg = end2 + 1){

            beg = clearTagHTML.indexOf( "=\"", beg ) + 2;
            end1 = clearTagHTML.indexOf( "\\\"", beg );
            end2 = clearTagHTML.indexOf( "\"", beg );
            end3 = clearTagHTML.indexOf( ">", beg );
            end4 = clearTagHTML.indexOf( "<", beg );

            if( end1 < end2 && end1 != -1)
                end2 = clearTagHTML.indexOf( "\"", end1 + 2);

            // незакрытая кавычка: дальше разбирать нечего
            if( end2 == -1 )
                break;

            while( end3 < end2 && end3 != -1 ){
                String buf = clearTagHTML.substring( 0, end3 );
                buf += "#";
                buf += clearTagHTML.substring( end3 + 1, clearTagHTML.length());
                clearTagHTML = buf;
                end3 = clearTagHTML.indexOf( ">", beg );
            }

            while( end4 < end2 && end4 != -1 ){
                String buf = clearTagHTML.substring( 0, end4 );
                buf += "#";
                buf += clearTagHTML.substring( end4 + 1, clearTagHTML.length());
                clearTagHTML = buf;
                end4 = clearTagHTML.indexOf( "<", beg );
            }
        }
    }

    /**
     * Устанавливает тип тега.
     */
    private void setTagName(){
        // Checked by prefix in this order.
        if( clearTagHTML.startsWith( "<a" ) )
            tagName = "a";
        else
            if( clearTagHTML.startsWith( "<form" ) )
                tagName = "form";
            else
                if( clearTagHTML.startsWith( "<input" ) )
                    tagName = "input";
                else
                    if( clearTagHTML.startsWith( "<select" ) )
                        tagName = "select";
                    else
                        if( clearTagHTML.startsWith( "<option" ) )
                            tagName = "option";
                        else
                            if( clearTagHTML.startsWith( "<textarea" ) )
                                tagName = "textarea";
                            else
                                if( clearTagHTML.startsWith( "<tr" ) )
                                    tagName = "tr";
                                else
                                    if( clearTagHTML.startsWith( "<td" ) )
                                        tagName = "td";
    }

    /**
     * Записывает содержимое тега в поле tagBody.
     */
    private void setTagBody(){
        // The body runs from after the first ">" to the start of "</"+tagName. Example: in <td
        // class=x>5</td> beg is 12 and end 13, so the body is 5; with no closing tag, as for
        // <input type=x>, it is everything after the ">", here empty.
        int beg = clearTagHTML.indexOf(">") + 1,
            end = clearTagHTML.indexOf("</" + tagName, beg);
        if(end != -1)
            tagBody = tagHTML.substring(beg, end);
        else
            if(end == -1 && beg - 1 < clearTagHTML.length())
                tagBody = tagHTML.substring(beg, clearTagHTML.length());
            else
                tagBody = "";
    }

}
