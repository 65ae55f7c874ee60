/*
 * Prints the nombre column of each row whose nombre equals "ana", passing a fixed properties path
 * to the Conexiones constructor. conectarBD and the query run inside the try, so desconectarBD in
 * finally runs even when the query fails and its message is thrown.
 */
package com.brivirix.conexion.controller;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

public class consultar {

    public void imprimir() throws SQLException, ClassNotFoundException, IOException, InstantiationException, IllegalAccessException {
        Conexiones conn = new Conexiones("C:\\Users\\usuario\\Documents\\NetBeansProjects\\CargadorExcel\\Conexion.properties");
        try {
            conn.conectarBD();
            // The "?" is bound with setString. A failed query returns null, so its message is thrown here.
            ResultSet rs = conn.executeQueryPs("select * from nombre where nombre=?", new Object[]{"ana"});

            if (rs != null) {
                while (rs.next()) {
                    System.out.println(rs.getString("nombre"));
                }

            } else {
                throw new SQLException(conn.getMensajeError());
            }

        } finally {
            conn.desconectarBD();
        }
    }

}
