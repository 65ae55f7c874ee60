/*
 * Runs SQL over the connection inherited from Conexion and turns query and update failures into
 * state instead of exceptions: a boolean error flag and a message, read back with isError and
 * getMensajeError. Queries return a ResultSet or null, and updates return a row count or 0. The
 * parameterized variants pass their array through asignarValoresParametros, which picks a JDBC
 * setter for each element. Each call overwrites the flag, so check it right after the call.
 */
package com.brivirix.conexion.controller;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

public class Conexiones extends Conexion {

    /**
     * Set only on failure and never cleared by these methods, so after a successful call it still
     * holds the last failure's message; check isError before reading it.
     */
    private String mensajeError;
    private boolean error = false;

    public Conexiones(String url) throws IOException {
        super(url);
    }

    /**
     * On failure this returns null, sets the error flag and closes the Statement. Otherwise the
     * Statement stays open so the returned ResultSet stays readable, and closes with it.
     */
    public ResultSet executeQuery(String query) throws SQLException {
        ResultSet rs = null;
        Statement st = null;
        try {
            st = this.getCnx().createStatement();
            rs = st.executeQuery(query);
            st.closeOnCompletion();
            this.error = false;
        } catch (Exception e) {
            // Only the query methods print the stack trace; the update methods just record the
            // message.
            e.printStackTrace();
            this.error = true;
            this.setMensajeError(e.getMessage());
            if (st != null) {
                // A SQLException thrown by close here escapes to the caller instead of being
                // recorded.
                st.close();
            }
        }
        return rs;
    }

    /**
     * Binds parametros in order, then runs the query. Any failure, including a null parametros
     * array, returns null, is recorded in the error flag and closes the statement. Otherwise the
     * statement closes with the returned ResultSet.
     */
    public ResultSet executeQueryPs(String query, Object[] parametros) throws SQLException {
        ResultSet rsTmp = null;
        PreparedStatement pStmTmp = null;
        try {
            pStmTmp = this.getCnx().prepareStatement(query);
            pStmTmp = this.asignarValoresParametros(pStmTmp, parametros);
            rsTmp = pStmTmp.executeQuery();
            pStmTmp.closeOnCompletion();
            this.error = false;
        } catch (Exception e) {
            e.printStackTrace();
            this.error = true;
            this.setMensajeError(e.getMessage());
            if (pStmTmp != null) {
                pStmTmp.close();
            }
        }
        return rsTmp;
    }

    /**
     * Returns 0 both on failure and when no rows change, so only isError tells the two cases
     * apart. Try-with-resources closes the statement either way.
     */
    public int executeUpdate(String query) throws SQLException {
        int resp = 0;
        try (Statement st = this.getCnx().createStatement()) {
            resp = st.executeUpdate(query);
            this.error = false;
        } catch (Exception e) {
            this.setMensajeError(e.getMessage());
            this.error = true;
        }
        return resp;
    }

    /**
     * Like executeUpdate, returns 0 on failure. A null parametros fails with a
     * NullPointerException inside the try and is recorded like any other error.
     */
    public int executeUpdatePs(String query, Object[] parametros) throws SQLException {
        int resp = 0;
        PreparedStatement pStmTmp = null;
        try {
            pStmTmp = this.getCnx().prepareStatement(query);
            pStmTmp = this.asignarValoresParametros(pStmTmp, parametros);
            resp = pStmTmp.executeUpdate();
            this.error = false;
        } catch (Exception e) {
            this.setMensajeError(e.getMessage());
            this.error = true;
        } finally {
            // The null check covers a prepareStatement that threw before assignment.
            if (pStmTmp != null) {
                pStmTmp.close();
            }
        }
        return resp;
    }

    /**
     * Binds each element to the placeholder at index j + 1, since JDBC counts from 1: {"ana", 5}
     * calls setString(1, "ana") and then setInt(2, 5). Returns the same statement it was given.
     */
    private PreparedStatement asignarValoresParametros(PreparedStatement pStmParam,
            Object[] parametros) throws Exception {

        // A null array throws NullPointerException here, which the callers catch.
        for (int j = 0; j < parametros.length; j++) {
            if (parametros[j] instanceof String) {
                pStmParam.setString(j + 1, (String) parametros[j]);
            } else if (parametros[j] instanceof Integer) {
                pStmParam.setInt(j + 1, (Integer) parametros[j]);
            } else if (parametros[j] instanceof Character) {
                pStmParam.setString(j + 1, ((Character) parametros[j]).toString());
            } else if (parametros[j] instanceof Timestamp) {
                pStmParam.setTimestamp(j + 1, (Timestamp) parametros[j]);
            } else if (parametros[j] instanceof Date) {
                // Any other java.util.Date is copied into a java.sql.Date with the same
                // millisecond value.
                pStmParam.setDate(j + 1, new java.sql.Date(((Date) parametros[j]).getTime()));
            } else if (parametros[j] instanceof BigDecimal) {
                pStmParam.setBigDecimal(j + 1, (BigDecimal) parametros[j]);
            } else if (parametros[j] instanceof Float) {
                pStmParam.setFloat(j + 1, (Float) parametros[j]);
            } else if (parametros[j] instanceof Double) {
                pStmParam.setDouble(j + 1, (Double) parametros[j]);
            } else if (parametros[j] instanceof Long) {
                pStmParam.setLong(j + 1, (Long) parametros[j]);
            } else if (parametros[j] instanceof Short) {
                pStmParam.setShort(j + 1, (Short) parametros[j]);
            } else if (parametros[j] instanceof StringReader) {
                pStmParam.setCharacterStream(j + 1, (Reader) parametros[j]);
            } else {
                pStmParam.setObject(j + 1, parametros[j]);
            }
        }
        return pStmParam;
    }

    /**
     * @return the mensajeError
     */
    public String getMensajeError() {
        return mensajeError;
    }

    /**
     * @param mensajeError the mensajeError to set
     */
    public void setMensajeError(String mensajeError) {
        this.mensajeError = mensajeError;
    }

    /**
     * @return the error
     */
    public boolean isError() {
        return error;
    }

    /**
     * @param error the error to set
     */
    public void setError(boolean error) {
        // Changes only the flag; mensajeError keeps its value.
        this.error = error;
    }
}
