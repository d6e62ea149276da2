/*
 * Stand-in for the suite's web service client (epbwsc) and its web service server, neither of
 * which is part of this project. It does the server's work in-process: it issues record keys and
 * timestamps, and checks a record's timestamp before it is checked out, updated or deleted. Its
 * records (table, key, timestamp) and the keys it issued are kept in its own H2 database, at the URL
 * in the system property epbwsc.url (default: the file epbwsc in the working directory), so no key
 * is issued twice.
 */
package com.solrolin.epbwsc;

import com.epb.ap.ReturnValueManager;
import com.epb.ap.TreeUploadData;
import com.solrolin.epbglb.EpbGlobalSetting;
import com.solrolin.epbwsc.util.ReturnValueManagerFormatter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

public class EpbWebServiceConsumer {

    /**
     * Inserts a new record: gives its record key, timestamp and dates. Null when the service fails.
     */
    public ReturnValueManager consumeInsert(String appCode, String siteNum, String userId, TreeUploadData uploadData) {
        try (Connection connection = getConnection()) {
            String recKey = nextRecKey(connection);
            ReturnValueManager returnValueManager = ok(connection, recKey);
            execute(connection, "INSERT INTO WS_RECORD (TABLE_NAME, REC_KEY, TIME_STAMP) VALUES (?, ?, ?)", uploadData.getTableName(), recKey, returnValueManager.getTimestamp());
            return returnValueManager;
        } catch (SQLException ex) {
            return failed(ex);
        }
    }

    /**
     * OK only when the timestamp is the record's current one.
     */
    public ReturnValueManager consumeCheckOut(String charset, String siteNum, String userId, String tableName, String recKey, String timestamp) {
        try (Connection connection = getConnection()) {
            ReturnValueManager returnValueManager = checkTimestamp(connection, tableName, recKey, timestamp);
            return returnValueManager == null ? ok(connection, recKey) : returnValueManager;
        } catch (SQLException ex) {
            return failed(ex);
        }
    }

    /**
     * Gives recNum new record keys.
     */
    public ReturnValueManager consumeGetManyRecKey(String charset, String recNum) {
        try (Connection connection = getConnection()) {
            List<String> recKeys = new ArrayList<String>();
            for (int i = 0; i < Integer.parseInt(recNum); i++) {
                recKeys.add(nextRecKey(connection));
            }
            ReturnValueManager returnValueManager = ok(connection, null);
            returnValueManager.setManyRecKey(recKeys);
            return returnValueManager;
        } catch (SQLException ex) {
            return failed(ex);
        }
    }

    /**
     * Updates a master record with its details when the timestamp is its current one, and gives
     * the record its new timestamp.
     */
    public ReturnValueManager consumeUpdateMasterDetail(String charset, String siteNum, String userId, String recKey, String timestamp, String tableName, List<TreeUploadData> treeUploadDatas) {
        try (Connection connection = getConnection()) {
            ReturnValueManager returnValueManager = checkTimestamp(connection, tableName, recKey, timestamp);
            if (returnValueManager != null) {
                return returnValueManager;
            }
            returnValueManager = ok(connection, recKey);
            execute(connection, "UPDATE WS_RECORD SET TIME_STAMP = ? WHERE TABLE_NAME = ? AND REC_KEY = ?", returnValueManager.getTimestamp(), tableName, recKey);
            return returnValueManager;
        } catch (SQLException ex) {
            return failed(ex);
        }
    }

    /**
     * Deletes a record when the timestamp is its current one.
     */
    public ReturnValueManager consumeDelete(String charset, String siteNum, String userId, String tableName, String recKey, String timestamp) {
        try (Connection connection = getConnection()) {
            ReturnValueManager returnValueManager = checkTimestamp(connection, tableName, recKey, timestamp);
            if (returnValueManager != null) {
                return returnValueManager;
            }
            execute(connection, "DELETE FROM WS_RECORD WHERE TABLE_NAME = ? AND REC_KEY = ?", tableName, recKey);
            return ok(connection, recKey);
        } catch (SQLException ex) {
            return failed(ex);
        }
    }

    private static Connection getConnection() throws SQLException {
        Connection connection = DriverManager.getConnection(System.getProperty("epbwsc.url", "jdbc:h2:./epbwsc"), "sa", "");
        try (Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE IF NOT EXISTS WS_RECORD (TABLE_NAME VARCHAR(128), REC_KEY VARCHAR(40), TIME_STAMP VARCHAR(64), PRIMARY KEY (TABLE_NAME, REC_KEY))");
            statement.execute("CREATE SEQUENCE IF NOT EXISTS WS_REC_KEY");
        }
        return connection;
    }

    private static void execute(Connection connection, String sql, String... params) throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                statement.setString(i + 1, params[i]);
            }
            statement.executeUpdate();
        }
    }

    private static String nextRecKey(Connection connection) throws SQLException {
        try (Statement statement = connection.createStatement(); ResultSet resultSet = statement.executeQuery("SELECT NEXT VALUE FOR WS_REC_KEY")) {
            resultSet.next();
            return resultSet.getString(1);
        }
    }

    /**
     * An error reply when the record is missing or its timestamp is not the one given, else null.
     */
    private static ReturnValueManager checkTimestamp(Connection connection, String tableName, String recKey, String timestamp) throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement("SELECT TIME_STAMP FROM WS_RECORD WHERE TABLE_NAME = ? AND REC_KEY = ?")) {
            statement.setString(1, tableName);
            statement.setString(2, recKey);
            try (ResultSet resultSet = statement.executeQuery()) {
                if (!resultSet.next()) {
                    return reply("NOT_FOUND", "Record " + tableName + " " + recKey + " does not exist");
                } else if (!resultSet.getString(1).equals(timestamp)) {
                    return reply("CHANGED", "Record " + tableName + " " + recKey + " has been changed since it was read");
                }
                return null;
            }
        }
    }

    /**
     * An OK reply with the record key, a new timestamp (unique, since it ends in a new key) and the
     * current time as both dates.
     */
    private static ReturnValueManager ok(Connection connection, String recKey) throws SQLException {
        String now = new SimpleDateFormat(ReturnValueManagerFormatter.DATE_FORMAT).format(new Date());
        ReturnValueManager returnValueManager = reply("OK", null);
        returnValueManager.setRecKey(recKey);
        returnValueManager.setTimestamp(now + " " + nextRecKey(connection));
        returnValueManager.setCreateDate(now);
        returnValueManager.setLastupdate(now);
        return returnValueManager;
    }

    private static ReturnValueManager reply(String msgID, String msg) {
        ReturnValueManager returnValueManager = new ReturnValueManager();
        returnValueManager.setMsgID(msgID);
        returnValueManager.setMsg(msg);
        return returnValueManager;
    }

    /**
     * The service could not be reached or failed: logged, and null as the reply.
     */
    private static ReturnValueManager failed(SQLException ex) {
        Logger.getLogger(EpbWebServiceConsumer.class.getName()).log(EpbGlobalSetting.getLoggingLevel(), ex.getMessage(), ex);
        return null;
    }
}
