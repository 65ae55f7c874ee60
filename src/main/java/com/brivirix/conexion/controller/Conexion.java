/*
 * Loads connection settings from a properties file when the object is built, then conectarBD uses
 * them to load the driver class and open one JDBC connection. getCnx exposes that connection and
 * desconectarBD closes it.
 */
package com.brivirix.conexion.controller;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Reads the driver, url, usuario and clave keys of a properties file and holds the connection
 * that conectarBD opens with them.
 */
public class Conexion {

    private final Properties propiedades = new Properties();
    /**
     * Stays null until conectarBD succeeds, which is why desconectarBD checks it before closing.
     */
    private Connection cnx;

    /**
     * @param url path of the properties file
     */
    public Conexion(String url) throws IOException {
        // The try-with-resources block closes the file stream even when load fails with an
        // IOException.
        try (InputStream in = new FileInputStream(url)) {
            propiedades.load(in);
        }
    }

    /**
     * Loads the driver class named in the settings, then opens the connection.
     */
    public void conectarBD() throws ClassNotFoundException, InstantiationException,
            IllegalAccessException, SQLException {
        Class.forName(propiedades.getProperty("driver"));
        // A key absent from the file yields null here.
        cnx = DriverManager.getConnection(propiedades.getProperty("url"),
                propiedades.getProperty("usuario"), propiedades.getProperty("clave"));
    }

    /**
     * Closes the connection. Does nothing when none was opened.
     */
    public void desconectarBD() throws SQLException {
        if (cnx != null) {
            cnx.close();
        }
    }

    /**
     * @return the cnx
     */
    public Connection getCnx() {
        return cnx;
    }
}
