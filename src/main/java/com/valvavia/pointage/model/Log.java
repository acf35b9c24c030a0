/*
 * Collects the figures of one synchronisation run through setters and through addUpload and
 * addDownload, then getLog serialises them into a JSON string. getLog puts identification fields
 * at the top level. Timings, versions, the error code and the per-table counts go in a nested data
 * object. The per-table counts are held as lists of private inner records and become JSON objects
 * keyed by table name only at serialisation time. Optional values left null are omitted from the
 * output.
 */
package com.valvavia.pointage.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Log {

    /**
     * device and contrat hold numeric text; getLog converts them with Long.valueOf, so a
     * non-numeric value makes it throw NumberFormatException.
     */
    private String device;
    private String contrat;
    private long idSynchro;
    private String logType;
    /**
     * Defaults to device; setting it to null drops the from key from the output.
     */
    private String from = "device";
    private String model;
    private long syncTime;
    private String network;
    private long uploadTime;
    private long extractionTime;
    /**
     * Stays null until the first addUpload call, and getUploads then returns null rather than an
     * empty object.
     */
    private List<Upload> uploads;
    /**
     * Boxed so that an unset download time stays null and download_time is left out; the setter
     * takes a primitive, so once set it cannot be cleared back to null.
     */
    private Long downloadTime;
    private List<Download> downloads;
    private long insertTime;
    /**
     * Always written by getLog, so 0 is sent when it was never set.
     */
    private int errorCode;
    private String errorMessage;
    private String appVersion;
    private String androidVersion;

    /**
     * Produces {idsynchro, deviceid, contratid, type, from, data:{...}}, where only idsynchro and
     * data are always present at the top level. The primitive timings and error_code are always
     * written inside data, with 0 when unset.
     */
    public String getLog() throws JSONException {
        JSONObject main = new JSONObject();
        main.put("idsynchro", idSynchro);
        if (device != null)
            main.put("deviceid", Long.valueOf(device));
        if (contrat != null)
            main.put("contratid", Long.valueOf(contrat));
        if (logType != null)
            main.put("type", logType);
        if (from != null)
            main.put("from", from);
        JSONObject data = new JSONObject();
        if(model != null)
            data.put("modele", model);
        // These two are put without a null check; org.json removes the key when the value is null,
        // so they are simply absent when unset.
        data.put("appVersion", appVersion);
        data.put("androidVersion", androidVersion);
        data.put("sync_time", syncTime);
        data.put("extraction_time", extractionTime);
        if (network != null)
            data.put("network", network);
        data.put("upload_time", uploadTime);
        // getUploads returns null when addUpload was never called, so the upload key is then
        // omitted rather than sent as an empty object; download below behaves the same way.
        data.put("upload", getUploads());
        if(downloadTime != null)
            data.put("download_time", downloadTime);
        data.put("download", getDownloads());
        data.put("insert_time", insertTime);
        data.put("error_code", errorCode);
        if(errorMessage!=null)
            data.put("error_message", errorMessage);
        main.put("data", data);
        return main.toString();
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getContrat() {
        return contrat;
    }

    public void setContrat(String contrat) {
        this.contrat = contrat;
    }

    public long getIdSynchro() {
        return idSynchro;
    }

    public void setIdSynchro(long idSynchro) {
        this.idSynchro = idSynchro;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public Long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public long getExtractionTime() {
        return extractionTime;
    }

    public void setExtractionTime(long extractionTime) {
        this.extractionTime = extractionTime;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    /**
     * Appends one table's counts in call order, creating the list on first use.
     */
    public void addUpload(String table, int insert, int update) {
        if (uploads == null)
            uploads = new ArrayList<>();
        uploads.add(new Upload(table, insert, update));
    }

    /**
     * Holds one table's insert and update counts until getUploads serialises them.
     */
    private class Upload {
        private String table;
        private int insert;
        private int update;

        private Upload(String table, int insert, int update) {
            this.table = table;
            this.insert = insert;
            this.update = update;
        }

        public String getTable() {
            return table;
        }

        public void setTable(String table) {
            this.table = table;
        }

        public int getInsert() {
            return insert;
        }

        public void setInsert(int insert) {
            this.insert = insert;
        }

        public int getUpdate() {
            return update;
        }

        public void setUpdate(int update) {
            this.update = update;
        }
    }

    /**
     * Each entry becomes table -> {insert, update}; for example, addUpload("liste", 3, 1) yields
     * {"liste":{"insert":3,"update":1}}. A table added twice keeps only its last entry, because
     * put replaces an existing key.
     */
    public JSONObject getUploads() throws JSONException {
        JSONObject obj = new JSONObject();
        if (uploads != null) {
            for(Upload c: uploads) {
                JSONObject data = new JSONObject();
                data.put("insert", c.getInsert());
                data.put("update", c.getUpdate());
                obj.put(c.getTable(), data);
            }
        }else obj = null;
        return obj;
    }

    /**
     * Records one table's downloaded and deleted row counts, creating the list on first use in the
     * same way as addUpload.
     */
    public void addDownload(String table, int download, int delete) {
        if (downloads == null)
            downloads = new ArrayList<>();
        downloads.add(new Download(table, download, delete));
    }

    /**
     * Holds one table's download and delete counts until getDownloads serialises them.
     */
    private class Download {
        private String table;
        private int download;
        private int delete;

        private Download(String table, int download, int delete) {
            this.table = table;
            this.download = download;
            this.delete = delete;
        }

        public String getTable() {
            return table;
        }

        public void setTable(String table) {
            this.table = table;
        }

        public int getDownload() {
            return download;
        }

        public void setDownload(int download) {
            this.download = download;
        }

        public int getDelete() {
            return delete;
        }

        public void setDelete(int delete) {
            this.delete = delete;
        }
    }

    /**
     * Same shape as getUploads, but the delete count goes under download_delete; for example,
     * addDownload("liste", 10, 2) yields {"liste":{"download":10,"download_delete":2}}. It returns
     * null when nothing was added.
     */
    public JSONObject getDownloads() throws JSONException {
        JSONObject obj = new JSONObject();
        if (downloads != null) {
            for (Download c : downloads) {
                JSONObject data = new JSONObject();
                data.put("download", c.getDownload());
                data.put("download_delete", c.getDelete());
                obj.put(c.getTable(), data);
            }
        }else obj = null;
        return obj;
    }
}
