package com.lanlano.googleparser;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Класс, отвечающий за хранение отсортированных по значениям PR линков.
 * Записывает в текстовые файлы.
 */
class SortedLinksCollection {
    /** Множество ссылок с PR -1 */
    private Set pr_1 = new HashSet();
    /** Множество ссылок с PR 0 */
    private Set pr0 = new HashSet();
    /** Множество ссылок с PR 1 */
    private Set pr1 = new HashSet();
    /** Множество ссылок с PR 2 */
    private Set pr2 = new HashSet();
    /** Множество ссылок с PR 3 */
    private Set pr3 = new HashSet();
    /** Множество ссылок с PR 4 */
    private Set pr4 = new HashSet();
    /** Множество ссылок с PR 5 */
    private Set pr5 = new HashSet();
    /** Множество ссылок с PR 6 */
    private Set pr6 = new HashSet();
    /** Множество ссылок с PR 7 */
    private Set pr7 = new HashSet();
    /** Множество ссылок с PR 8 */
    private Set pr8 = new HashSet();
    /** Множество ссылок с PR 9 */
    private Set pr9 = new HashSet();
    /** Множество ссылок с PR 10 */
    private Set pr10 = new HashSet();

    /**
     * Конструктор, ничего не нужно инициализировать.
     */
    public SortedLinksCollection(){   }

    /**
     * Добавляет ссылку в Set, соответствующий её PR.
     * @param url Ссылка
     * @param pagerank PR ссылки (-1 до 10)
     */
    public synchronized void add( String url, int pagerank ){
        // Ranks outside -1..10 are dropped silently.
        switch( pagerank ){
            case -1: pr_1.add( url );break;
            case 0: pr0.add( url );break;
            case 1: pr1.add( url );break;
            case 2: pr2.add( url );break;
            case 3: pr3.add( url );break;
            case 4: pr4.add( url );break;
            case 5: pr5.add( url );break;
            case 6: pr6.add( url );break;
            case 7: pr7.add( url );break;
            case 8: pr8.add( url );break;
            case 9: pr9.add( url );break;
            case 10: pr10.add( url );break;
        }
    }

    /**
     * Сохраняет коллекции в файлы.
     */
    public void save(){
        // Only non-empty ranks produce a file, named after the rank, e.g. pr3.txt.
        if( pr_1.size() > 0 )   saveFile("pr-1.txt",pr_1);
        if( pr0.size() > 0 )    saveFile("pr0.txt",pr0);
        if( pr1.size() > 0 )    saveFile("pr1.txt",pr1);
        if( pr2.size() > 0 )    saveFile("pr2.txt",pr2);
        if( pr3.size() > 0 )    saveFile("pr3.txt",pr3);
        if( pr4.size() > 0 )    saveFile("pr4.txt",pr4);
        if( pr5.size() > 0 )    saveFile("pr5.txt",pr5);
        if( pr6.size() > 0 )    saveFile("pr6.txt",pr6);
        if( pr7.size() > 0 )    saveFile("pr7.txt",pr7);
        if( pr8.size() > 0 )    saveFile("pr8.txt",pr8);
        if( pr9.size() > 0 )    saveFile("pr9.txt",pr9);
        if( pr10.size() > 0 )   saveFile("pr10.txt",pr10);
    }

    /**
     * Overwrites any existing file; write errors are printed and the rest of the set is lost.
     */
    private void saveFile( String filePath, Set set ){
        try{
            // FileWriter creates the file anyway; this step only reports creation errors.
            new File(filePath).createNewFile();
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            BufferedWriter out = new BufferedWriter(new FileWriter(filePath));
            try{
                for(Iterator it = set.iterator(); it.hasNext();){
                    // Sets are unordered, so line order in the file varies; duplicates were already
                    // merged by the set.
                    out.write((String)it.next());
                    out.newLine();
                }
            }finally{
                out.close();
            }
        }catch(IOException e){
            e.printStackTrace();
        }
    }

}
