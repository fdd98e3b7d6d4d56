/*
 * Starts the stub web once per JVM and points the JVM's HTTP proxy at it. The lock and the process
 * check let every test call start freely.
 */
package com.lanlano.googleparser;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Запускает stubs/WebStub.java один раз на все тесты и направляет на него HTTP прокси JVM.
 */
class StubWeb {
    private static Process process;

    static synchronized void start() throws Exception {
        if( process != null )
            return;
        File stub = new File( System.getProperty( "basedir" ), "stubs/WebStub.java" );
        process = new ProcessBuilder( System.getProperty( "java.home" ) + "/bin/java", stub.getPath(), "0" )
            .redirectError( ProcessBuilder.Redirect.INHERIT ).start();
        Runtime.getRuntime().addShutdownHook( new Thread( process::destroy ) );
        // Blocks until the stub prints its port line, and the port is taken after the last space.
        // The server has already started by then, so requests can follow at once.
        String line = new BufferedReader( new InputStreamReader( process.getInputStream() ) ).readLine();
        System.setProperty( "http.proxyHost", "localhost" );
        System.setProperty( "http.proxyPort", line.substring( line.lastIndexOf( ' ' ) + 1 ) );
    }
}
