package com.brivirix.conexion.controller;

import java.net.URL;

/**
 * All four getters use the same file name, so they resolve the same resource.
 */
public class Ruta {

    private final String dbOracle = "Conexion.properties";
    private final String dbMysql = "Conexion.properties";
    private final String dbPostgres = "Conexion.properties";
    private final String dbSqlServer = "Conexion.properties";

    /**
     *
     * Obtiene la ruta del archivo de propiedades de las base de datos oracle
     *
     * @return URL
     */
    public URL getFileDbOracle() {
        // The name has no leading "/", so it resolves relative to this class's package. A missing
        // file gives null.
        return this.getClass().getResource(dbOracle);
    }

    /**
     *
     * Obtiene la ruta del archivo de propiedades de las base de datos mysql
     *
     * @return URL
     */
    public URL getFileDbMysql() {
        return this.getClass().getResource(dbMysql);
    }

    /**
     *
     * Obtiene la ruta del archivo de propiedades de las base de datos postres
     *
     * @return URL
     */
    public URL getFileDbPostgres() {
        return this.getClass().getResource(dbPostgres);
    }

    /**
     *
     *
     * Obtiene la ruta del archivo de propiedades de las base de datos sql
     * server
     *
     * @return URL
     */
    public URL getFileDbSqlServer() {
        return this.getClass().getResource(dbSqlServer);
    }
}
