/*
 * Runs Conexiones against a live PostgreSQL database, with a fresh connection opened before each
 * test and closed after it. The tests pin down the contract that callers rely on. Update methods
 * return affected row counts and report failure through isError and getMensajeError instead of
 * throwing. Query methods return null on failure. Ruta hands out one settings file for every
 * database kind.
 */
package com.brivirix.conexion.controller;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Properties;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the library against the PostgreSQL named in the shipped Conexion.properties.
 */
public class ConexionesTest {

    private final String ajustes = new Ruta().getFileDbPostgres().getPath();
    private Conexiones conn;

    @Before
    public void conectar() throws Exception {
        conn = new Conexiones(ajustes);
        conn.conectarBD();
    }

    @After
    public void desconectar() throws Exception {
        conn.desconectarBD();
    }

    @Test
    public void rutaDaLosAjustesConLosQueSeConecta() throws Exception {
        Ruta ruta = new Ruta();
        // All four getters are expected to return the same file, so any database kind connects
        // with these settings.
        assertEquals(ruta.getFileDbPostgres(), ruta.getFileDbOracle());
        assertEquals(ruta.getFileDbPostgres(), ruta.getFileDbMysql());
        assertEquals(ruta.getFileDbPostgres(), ruta.getFileDbSqlServer());
        ResultSet rs = conn.executeQuery("select 1");
        assertTrue(rs.next());
        // After an explicit close, getCnx still returns the closed connection rather than null.
        conn.desconectarBD();
        assertTrue(conn.getCnx().isClosed());
    }

    @Test
    public void claveMalaNoConecta() throws Exception {
        Properties p = new Properties();
        p.load(Files.newBufferedReader(Paths.get(ajustes)));
        // Only the password changes, so a failure can come only from authentication, and the
        // shipped settings file is left untouched.
        p.setProperty("clave", "mala");
        File malos = File.createTempFile("Conexion", ".properties");
        malos.deleteOnExit();
        try (FileWriter w = new FileWriter(malos)) {
            p.store(w, null);
        }
        Conexiones mala = new Conexiones(malos.getPath());
        try {
            mala.conectarBD();
            fail();
        } catch (java.sql.SQLException e) {
            // Disconnecting after a failed connect must not throw, since no connection was ever
            // opened.
            mala.desconectarBD();
        }
    }

    @Test
    public void executeUpdateCuentaFilasYMarcaErrores() throws Exception {
        // DDL statements report zero affected rows.
        assertEquals(0, conn.executeUpdate("create temp table t (n int)"));
        assertEquals(2, conn.executeUpdate("insert into t values (1), (2)"));
        // A statement against a nonexistent table returns 0 without throwing and sets the error
        // flag instead.
        assertEquals(0, conn.executeUpdate("insert into falta values (1)"));
        assertTrue(conn.isError());
        assertNotNull(conn.getMensajeError());
        assertEquals(2, conn.executeUpdate("delete from t"));
        // A later successful statement clears the error flag.
        assertFalse(conn.isError());
    }

    @Test
    public void executeUpdatePsGuardaCadaTipo() throws Exception {
        conn.executeUpdate("create temp table t (s text, i int, b numeric, d date, ts timestamp, x text)");
        java.util.Date dia = new SimpleDateFormat("yyyy-MM-dd").parse("2026-12-16");
        Timestamp hora = Timestamp.valueOf("2026-12-16 10:30:00");
        // Array elements fill the placeholders in order, and the null element is expected to be
        // stored as SQL NULL.
        assertEquals(1, conn.executeUpdatePs("insert into t values (?, ?, ?, ?, ?, ?)",
                new Object[]{"ana", 7, new BigDecimal("1.50"), dia, hora, null}));
        assertFalse(conn.getMensajeError(), conn.isError());
        ResultSet rs = conn.executeQuery("select * from t");
        assertTrue(rs.next());
        assertEquals("ana", rs.getString("s"));
        assertEquals(7, rs.getInt("i"));
        // BigDecimal.equals also compares scale, so the numeric column must come back as 1.50, not
        // 1.5.
        assertEquals(new BigDecimal("1.50"), rs.getBigDecimal("b"));
        // Comparing the text form avoids any time-of-day part in the comparison.
        assertEquals("2026-12-16", rs.getDate("d").toString());
        assertEquals(hora, rs.getTimestamp("ts"));
        assertNull(rs.getString("x"));
    }

    @Test
    public void executeQueryLeeFilasOFallaConNull() throws Exception {
        // The order by clause makes the expected sequence 1, 2, 3 deterministic.
        ResultSet rs = conn.executeQuery("select n from generate_series(1, 3) n order by n");
        for (int n = 1; n <= 3; n++) {
            assertTrue(rs.next());
            assertEquals(n, rs.getInt("n"));
        }
        assertFalse(rs.next());
        assertNull(conn.executeQuery("select * from falta"));
        assertTrue(conn.isError());
    }

    @Test
    public void executeQueryPsFiltraPorParametros() throws Exception {
        conn.executeUpdate("create temp table t (s text, i int)");
        conn.executeUpdate("insert into t values ('ana', 1), ('ana', 2), ('luis', 1)");
        // Only ('ana', 2) matches: 'luis' fails the text test and ('ana', 1) fails i > 1.
        ResultSet rs = conn.executeQueryPs("select i from t where s = ? and i > ?", new Object[]{"ana", 1});
        assertTrue(rs.next());
        assertEquals(2, rs.getInt("i"));
        assertFalse(rs.next());
        // A null parameter array is expected to give null and set the error flag, even for valid
        // SQL.
        assertNull(conn.executeQueryPs("select 1", null));
        assertTrue(conn.isError());
    }

    @Test
    public void consultarImprimeLasAnaOFalla() throws Exception {
        java.nio.file.Path suyos = Paths.get("C:\\Users\\usuario\\Documents\\NetBeansProjects\\CargadorExcel\\Conexion.properties");
        // The settings are written to the fixed path that consultar is expected to read from.
        Files.copy(Paths.get(ajustes), suyos, StandardCopyOption.REPLACE_EXISTING);
        // Dropping first lets create succeed even if an aborted earlier run left the table behind.
        conn.executeUpdate("drop table if exists nombre");
        conn.executeUpdate("create table nombre (nombre text)");
        conn.executeUpdate("insert into nombre values ('ana'), ('luis'), ('ana')");
        PrintStream salida = System.out;
        ByteArrayOutputStream impreso = new ByteArrayOutputStream();
        // Autoflush makes printed lines reach the buffer before the assertion reads it.
        System.setOut(new PrintStream(impreso, true));
        try {
            new consultar().imprimir();
        } finally {
            System.setOut(salida);
            conn.executeUpdate("drop table nombre");
        }
        String fin = System.lineSeparator();
        // Of the three rows, only the two 'ana' rows are expected, each followed by the platform
        // line separator.
        assertEquals("ana" + fin + "ana" + fin, impreso.toString());
        // With the table dropped, imprimir is expected to fail with an SQLException.
        assertThrows(java.sql.SQLException.class, () -> new consultar().imprimir());
        // The file now holds only a driver key naming a class that does not exist, so loading it
        // raises ClassNotFoundException.
        Files.write(suyos, "driver=falta.Driver".getBytes());
        assertThrows(ClassNotFoundException.class, () -> new consultar().imprimir());
    }
}
