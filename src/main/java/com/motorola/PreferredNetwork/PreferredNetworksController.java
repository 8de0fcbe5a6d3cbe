/*
 * Keeps an observable, single shared copy of the SIM's preferred-network list as "MCC-MNC"
 * strings, and reads and writes it through PreferredNetworksSIMHandler. A read or write is started
 * with a Message from the shared handler. The reply arrives in handleMessage, which either decodes
 * the file with parseEFData or, after a successful write, starts a new read. Observers are
 * notified after each decode and when neither SIM file can be read. The fileid field is shared
 * state: it picks the file, the record size (5 bytes with access technology, 3 without) and the
 * reply message, and it flips when a read fails.
 */
package com.motorola.PreferredNetwork;

import android.os.AsyncResult;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.internal.telephony.IccUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * Callers wait for Observable notifications to know that an asynchronous read has finished,
 * because readFromSIMCard returns before any data is present.
 */
public class PreferredNetworksController extends Observable implements Handler.Callback {
    private static final String LOG_TAG = "PreferredNetworksController";
    /**
     * Created on the first call to getInstance and reused after that.
     */
    static PreferredNetworksController instance;
    /**
     * Replaced by the caller's own list in writeToSIMCard, and cleared and refilled in place by
     * parseEFData, so the list returned by getPreferredNetworkList changes after each read.
     */
    private List<String> preferredNetworksList;
    private Map<String, String> iso3CountryMap;
    private PreferredNetworksSIMHandler simFileHandlerPLMN;
    /**
     * Starts on the access-technology file; handleMessage switches it to EF_PLMNSEL when that read
     * fails and back again when the EF_PLMNSEL read also fails.
     */
    private int fileid = EF_PLMNWACT;
    /**
     * Number of record slots in the file last read, counting empty slots; generateEFData pads up
     * to this count.
     */
    private int maxPreferredNetworks = 0;
    private static final int PLMNWACT_FILE_LOADED = 1;
    private static final int PLMNSEL_FILE_LOADED = 3;
    private static final int PLMNWACT_FILE_UPDATED = 2;
    private static final int PLMNSEL_FILE_UPDATED = 4;
    private static final int EF_PLMNSEL = 28464;
    private static final int EF_PLMNWACT = 28512;
    /**
     * Handler(Callback) binds to the Looper of the thread that builds the instance, so SIM replies
     * reach handleMessage on that thread; that thread must have a Looper.
     */
    private Handler handler = new Handler(this);

    /**
     * Private so that instances come only from getInstance; the country map is built once here.
     */
    private PreferredNetworksController() {
        Log.w(LOG_TAG, "PreferredNetworksController");
        preferredNetworksList = new ArrayList<String>();
        loadIsoMap();
        simFileHandlerPLMN = new PreferredNetworksSIMHandler();
    }

    public static PreferredNetworksController getInstance() {
        Log.w(LOG_TAG, "getInstance");
        if (instance == null) {
            instance = new PreferredNetworksController();
        }
        return instance;
    }

    /**
     * Asynchronous: the list is decoded and observers are notified later in handleMessage, not
     * when this method returns.
     */
    public void readFromSIMCard() {
        Log.w(LOG_TAG, "readFromSIMCard");
        // Reset so that a write issued before this read's reply arrives adds no padding.
        maxPreferredNetworks = 0;
        Message onLoaded;
        if (fileid == EF_PLMNSEL) {
            onLoaded = handler.obtainMessage(PLMNSEL_FILE_LOADED);
        } else {
            onLoaded = handler.obtainMessage(PLMNWACT_FILE_LOADED);
        }
        // Clears Observable's changed flag, so observers hear only from the setChanged calls that
        // follow in the reply path.
        super.clearChanged();
        simFileHandlerPLMN.readSIMFile(fileid, onLoaded);
    }


    /**
     * Each entry must be a digit string in the form "MCCxMN" or "MCCxMNN", where the fourth
     * character is skipped. A malformed entry makes Byte.parseByte or substring throw out of this
     * call before anything is written.
     */
    public void writeToSIMCard(List<String> networkList) {
        Log.w(LOG_TAG, "writeToSIMCard");
        // Keeps the caller's list itself, so the later re-read clears and refills that same
        // object.
        preferredNetworksList = networkList;
        super.clearChanged();
        // Builds the whole file image, padded to the slot count of the last read, because the file
        // is updated in one call.
        byte[] data = generateEFData();
        Message onComplete;
        if (fileid == EF_PLMNSEL) {
            onComplete = handler.obtainMessage(PLMNSEL_FILE_UPDATED);
        } else {
            onComplete = handler.obtainMessage(PLMNWACT_FILE_UPDATED);
        }
        simFileHandlerPLMN.updateSIMFile(fileid, data, onComplete);
    }

    /**
     * Returns the live internal list rather than a snapshot.
     */
    public List<String> getPreferredNetworkList() {
        Log.w(LOG_TAG, "getPreferredNetworkList");
        return preferredNetworksList;
    }

    /**
     * Is 0 until a read has been decoded, and again between the start of a read and its reply.
     */
    public int getMaxPreferredNetworks() {
        Log.w(LOG_TAG, "getMaxPreferredNetworks: " + maxPreferredNetworks);
        return maxPreferredNetworks;
    }

    /**
     * Returns false, so Handler then runs its own handleMessage as well; all four cases read
     * msg.obj as an AsyncResult.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Log.w(LOG_TAG, "handleMessage");
        AsyncResult ar;
        try {
            switch (msg.what) {
                case PLMNWACT_FILE_LOADED:
                    ar = (AsyncResult) msg.obj;
                    byte[] data = (byte[]) ar.result;
                    // A failed read of the access-technology file falls back to reading
                    // EF_PLMNSEL; observers are not told yet.
                    if (ar.exception != null) {
                        Log.e(LOG_TAG, "PLMNWACT_FILE_LOADED: AsyncResult Exception.");
                        fileid = EF_PLMNSEL;
                        readFromSIMCard();
                    } else {
                        PreferredNetworks.NO_SIM_FILE_FOUND = false;
                        parseEFData(data);
                    }
                    break;
                // After a successful update the file is read back, so observers see what the SIM
                // actually stored; a failed update is only logged and nobody is notified.
                case PLMNWACT_FILE_UPDATED:
                    ar = (AsyncResult) msg.obj;
                    if (ar.exception != null) {
                        Log.e(LOG_TAG, "PLMNWACT_FILE_UPDATED: AsyncResult Exception.");
                    } else {
                        readFromSIMCard();
                    }
                    break;
                case PLMNSEL_FILE_LOADED:
                    ar = (AsyncResult) msg.obj;
                    data = (byte[]) ar.result;
                    // Both files have now failed: fileid goes back to EF_PLMNWACT for the next
                    // attempt, the flag is raised, and observers are notified without the list
                    // being touched.
                    if (ar.exception != null) {
                        Log.e(LOG_TAG, "PLMNSEL_FILE_LOADED: AsyncResult Exception.");
                        fileid = EF_PLMNWACT;
                        PreferredNetworks.NO_SIM_FILE_FOUND = true;
                        super.setChanged();
                        super.notifyObservers();
                    } else {
                        // A successful read of either file clears this flag.
                        PreferredNetworks.NO_SIM_FILE_FOUND = false;
                        parseEFData(data);
                    }
                    break;
                case PLMNSEL_FILE_UPDATED:
                    ar = (AsyncResult) msg.obj;
                    if (ar.exception != null) {
                        Log.e(LOG_TAG, "PLMNSEL_FILE_UPDATED: AsyncResult Exception.");
                    } else {
                        readFromSIMCard();
                    }
                    break;
            }
        } catch (RuntimeException exc) {
            Log.e(LOG_TAG, "MESSAGE HANDLER RUNTIME EXCEPTION");
        }
        return false;
    }

    /**
     * Packs the digits two per byte, low nibble first. For example, "310-26" gives mcc 3,1,0 and
     * mnc 2,6 with the third MNC digit filled as 15. That yields bytes 0x13, 0xF0 and 0x62,
     * followed by 0x00 0x80 when access technology is included.
     */
    private byte[] encodedMccMnc(String networkID, boolean hasAccessTechnology) {
        Log.w(LOG_TAG, "encodedMccMnc");
        byte[] mcc = new byte[3];
        byte[] mnc = new byte[3];
        byte[] result;
        if (hasAccessTechnology) {
            result = new byte[5];
        } else {
            result = new byte[3];
        }
        // Index 3 is never read, so any separator character is accepted there; a non-digit
        // anywhere else throws NumberFormatException.
        mcc[0] = Byte.parseByte(networkID.substring(0, 1));
        mcc[1] = Byte.parseByte(networkID.substring(1, 2));
        mcc[2] = Byte.parseByte(networkID.substring(2, 3));
        mnc[0] = Byte.parseByte(networkID.substring(4, 5));
        mnc[1] = Byte.parseByte(networkID.substring(5, 6));
        // Only a length of exactly 7 counts as a three-digit MNC; any other length of 6 or more is
        // treated as two digits.
        if (networkID.length() == 7) {
            mnc[2] = Byte.parseByte(networkID.substring(6, 7));
        } else {
            mnc[2] = 15;
        }

        // The third MNC digit shares the second byte with the last MCC digit, in that byte's high
        // nibble.
        result[0] = (byte) ((mcc[1] * 16) + mcc[0]);
        result[1] = (byte) ((mnc[2] * 16) + mcc[2]);
        result[2] = (byte) ((mnc[1] * 16) + mnc[0]);
        if (hasAccessTechnology) {
            // Access Technology: GSM
            result[3] = 0x00;
            result[4] = (byte) 0x80;
        }

        return result;
    }

    /**
     * Checks the two access-technology bytes only to log the technologies found. The returned ID
     * is the same one the three-byte overload gives.
     */
    private String decodeMccMnc(byte mcc1, byte mcc2, byte mcc3, byte accessTech1, byte accessTech0) {
        String accessTechnology = "Access Technology: ";
        if ((accessTech1 & 0x80) != 0) {
            accessTechnology += "UTRAN ";
        }
        if ((accessTech1 & 0x40) != 0) {
            accessTechnology += "E-UTRAN ";
        }
        if ((accessTech0 & 0x80) != 0) {
            accessTechnology += "GSM ";
        }
        if ((accessTech0 & 0x40) != 0) {
            accessTechnology += "GSM COMPACT ";
        }
        if ((accessTech0 & 0x20) != 0) {
            accessTechnology += "cdma2000 HRPD ";
        }
        if ((accessTech0 & 0x10) != 0) {
            accessTechnology += "cdma2000 1xRTT ";
        }
        Log.d(LOG_TAG, accessTechnology);
        return decodeMccMnc(mcc1, mcc2, mcc3);
    }

    /**
     * Reverses encodedMccMnc: 0x13, 0xF0 and 0x62 decode back to "310-26". It returns null for a
     * record that fails the nibble checks, such as the all-0xFF filler.
     */
    private String decodeMccMnc(byte mcc1, byte mcc2, byte mcc3) {
        String result = null;
        int b1 = 0xFF & mcc1;
        int b2 = 0xFF & mcc2;
        int b3 = 0xFF & mcc3;
        // Rejects a record whose second MCC digit (the high nibble of b1) is above 9, which is why
        // filler slots starting with 0xFF decode to null.
        if (b1 < 0xA0) {
            // Accepts the middle byte when its high nibble is a digit, or when it is F with a low
            // nibble of 9 or less, which marks a two-digit MNC. The high nibble of b3 must also be
            // a digit.
            if ((b2 < 0xA0 || b2 > 0xEF) && b2 < 0xFA && b3 < 0xA0) {
                // MCC
                String mcc = String.valueOf((b1 & 0x0F));
                mcc += String.valueOf((b1 >> 4) & 0x0F);
                mcc += String.valueOf((b2 & 0x0F));
                // MNC
                String mnc = "";
                // A high nibble other than F means a three-digit MNC, and that nibble's digit goes
                // last.
                if ((b2 & 0xF0) != 0xF0) {
                    mnc += String.valueOf((b3 & 0x0F));
                    mnc += String.valueOf((b3 >> 4) & 0x0F);
                    mnc += String.valueOf((b2 >> 4) & 0x0F);
                } else {
                    mnc += String.valueOf((b3 & 0x0F));
                    mnc += String.valueOf((b3 >> 4));
                }
                result = mcc + "-" + mnc;
            }
        }
        return result;
    }

    /**
     * Lays out one record per list entry in list order, then adds filler records up to
     * maxPreferredNetworks. A list longer than that count is written in full, with no truncation.
     */
    private byte[] generateEFData() {
        Log.w(LOG_TAG, "generateEFData");
        boolean hasAccessTechnology = false;
        // Only the initial capacity of the stream; the real length comes from what is written.
        int size = preferredNetworksList.size() * 3;
        if (fileid == EF_PLMNWACT) {
            hasAccessTechnology = true;
            size = preferredNetworksList.size() * 5;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream(size);
        for (String networkID : preferredNetworksList) {
            try {
                byte[] data = encodedMccMnc(networkID, hasAccessTechnology);
                if (data != null) {
                    stream.write(data);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Filler records are 0xFF in the ID bytes, with zero access-technology bytes for the
        // five-byte layout, and they decode back to null on the next read.
        if (preferredNetworksList.size() < maxPreferredNetworks) {
            byte[] fill = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
            if (fileid == EF_PLMNWACT) {
                fill = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0x00, (byte) 0x00};
            }
            // For example, 2 entries and 5 slots give 3 filler records, 25 bytes in total for the
            // access-technology file.
            int quantity = maxPreferredNetworks - preferredNetworksList.size();
            for (int i = 0; i < quantity; i++) {
                try {
                    stream.write(fill);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        byte[] result = stream.toByteArray();
        Log.d(LOG_TAG, "GENERATED DATA: " + IccUtils.bytesToHexString(result));
        Log.d(LOG_TAG, "GENERATED DATA SIZE: " + result.length);
        return result;
    }

    /**
     * Expects a file whose length is a multiple of the record size; a trailing partial record
     * makes the last array read throw, which handleMessage catches before observers are notified.
     */
    private void parseEFData(byte[] data) {
        Log.w(LOG_TAG, "parseEFData");
        Log.d(LOG_TAG, "PLMNSEL - DATA RECEIVED: " + IccUtils.bytesToHexString(data));
        Log.d(LOG_TAG, "PLMNSEL - DATA SIZE: " + data.length);
        int networkDataSize = 3;
        if (fileid == EF_PLMNWACT) {
            networkDataSize = 5;
        }
        // Every slot counts here, including empty ones, so this is the capacity used for padding
        // on the next write, not the number of networks found.
        maxPreferredNetworks = data.length / networkDataSize;
        // Refilled in place, so anyone holding the list sees the new contents.
        preferredNetworksList.clear();
        for (int i = 0; i < data.length; i += networkDataSize) {
            String id;
            if (fileid == EF_PLMNWACT) {
                id = decodeMccMnc(data[i], data[i + 1], data[i + 2], data[i + 3], data[i + 4]);
            } else {
                id = decodeMccMnc(data[i], data[i + 1], data[i + 2]);
            }
            // Records that fail to decode, including filler slots, are skipped and leave no gap in
            // the list.
            if (id != null) {
                preferredNetworksList.add(id);
            }
        }
        // Notifies even when every slot was empty, in which case observers see an empty list.
        super.setChanged();
        super.notifyObservers();
    }

    /**
     * Looks up an exact three-digit key, so "310" matches but "310-26" does not; an unknown code
     * returns "" rather than null.
     */
    public String country3DigitCodeForMcc(String mcc) {
        String result = iso3CountryMap.get(mcc);
        if (result == null) {
            result = "";
        }
        return result;
    }

    /**
     * Runs once from the constructor; keys are three-digit MCC strings and values are three-letter
     * country codes, and several MCCs may share one value.
     */
    private void loadIsoMap() {
        Log.w(LOG_TAG, "loadIsoMap");
        iso3CountryMap = new HashMap<String, String>(234);
        iso3CountryMap.put("202", "GRC");
        iso3CountryMap.put("204", "NLD");
        iso3CountryMap.put("206", "BEL");
        iso3CountryMap.put("208", "FRA");
        iso3CountryMap.put("212", "MCO");
        iso3CountryMap.put("213", "AND");
        iso3CountryMap.put("214", "ESP");
        iso3CountryMap.put("216", "HUN");
        iso3CountryMap.put("218", "BIH");
        iso3CountryMap.put("219", "HRV");
        iso3CountryMap.put("220", "SRB");
        iso3CountryMap.put("222", "ITA");
        iso3CountryMap.put("225", "VAT");
        iso3CountryMap.put("226", "ROU");
        iso3CountryMap.put("228", "CHE");
        iso3CountryMap.put("230", "CZE");
        iso3CountryMap.put("231", "SVK");
        iso3CountryMap.put("232", "AUT");
        iso3CountryMap.put("234", "GBR");
        iso3CountryMap.put("235", "GBR");
        iso3CountryMap.put("238", "DNK");
        iso3CountryMap.put("240", "SWE");
        iso3CountryMap.put("242", "NOR");
        iso3CountryMap.put("244", "FIN");
        iso3CountryMap.put("246", "LTU");
        iso3CountryMap.put("247", "LVA");
        iso3CountryMap.put("248", "EST");
        iso3CountryMap.put("250", "RUS");
        iso3CountryMap.put("255", "UKR");
        iso3CountryMap.put("257", "BLR");
        iso3CountryMap.put("259", "MDA");
        iso3CountryMap.put("260", "POL");
        iso3CountryMap.put("262", "DEU");
        iso3CountryMap.put("266", "GIB");
        iso3CountryMap.put("268", "PRT");
        iso3CountryMap.put("270", "LUX");
        iso3CountryMap.put("272", "IRL");
        iso3CountryMap.put("274", "ISL");
        iso3CountryMap.put("276", "ALB");
        iso3CountryMap.put("278", "MLT");
        iso3CountryMap.put("280", "CYP");
        iso3CountryMap.put("282", "GEO");
        iso3CountryMap.put("283", "ARM");
        iso3CountryMap.put("284", "BGR");
        iso3CountryMap.put("286", "TUR");
        iso3CountryMap.put("288", "FRO");
        iso3CountryMap.put("290", "GRL");
        iso3CountryMap.put("292", "SMR");
        iso3CountryMap.put("293", "SVN");
        iso3CountryMap.put("294", "MKD");
        iso3CountryMap.put("295", "LIE");
        iso3CountryMap.put("297", "MNE");
        iso3CountryMap.put("302", "CAN");
        iso3CountryMap.put("308", "SPM");
        iso3CountryMap.put("310", "USA");
        iso3CountryMap.put("311", "USA");
        iso3CountryMap.put("312", "USA");
        iso3CountryMap.put("313", "USA");
        iso3CountryMap.put("314", "USA");
        iso3CountryMap.put("315", "USA");
        iso3CountryMap.put("316", "USA");
        iso3CountryMap.put("330", "PRI");
        iso3CountryMap.put("332", "VIR");
        iso3CountryMap.put("334", "MEX");
        iso3CountryMap.put("338", "JAM");
        iso3CountryMap.put("340", "GLP");
        iso3CountryMap.put("342", "MTQ");
        iso3CountryMap.put("344", "BRB");
        iso3CountryMap.put("346", "ATG");
        iso3CountryMap.put("348", "CYM");
        iso3CountryMap.put("350", "VGB");
        iso3CountryMap.put("352", "BMU");
        iso3CountryMap.put("354", "GRD");
        iso3CountryMap.put("356", "MSR");
        iso3CountryMap.put("358", "KNA");
        iso3CountryMap.put("360", "LCA");
        iso3CountryMap.put("362", "VCT");
        iso3CountryMap.put("363", "ANT");
        iso3CountryMap.put("364", "ABW");
        iso3CountryMap.put("365", "BHS");
        iso3CountryMap.put("366", "AIA");
        iso3CountryMap.put("368", "DMA");
        iso3CountryMap.put("370", "CUB");
        iso3CountryMap.put("372", "DOM");
        iso3CountryMap.put("374", "HTI");
        iso3CountryMap.put("376", "TTO");
        iso3CountryMap.put("400", "TCA");
        iso3CountryMap.put("401", "AZE");
        iso3CountryMap.put("402", "KAZ");
        iso3CountryMap.put("404", "BTN");
        iso3CountryMap.put("405", "IND");
        iso3CountryMap.put("410", "PAK");
        iso3CountryMap.put("412", "AFG");
        iso3CountryMap.put("413", "LKA");
        iso3CountryMap.put("414", "MMR");
        iso3CountryMap.put("415", "LBN");
        iso3CountryMap.put("416", "JOR");
        iso3CountryMap.put("417", "SYR");
        iso3CountryMap.put("418", "IRQ");
        iso3CountryMap.put("419", "KWT");
        iso3CountryMap.put("420", "SAU");
        iso3CountryMap.put("421", "YEM");
        iso3CountryMap.put("422", "OMN");
        iso3CountryMap.put("424", "ARE");
        iso3CountryMap.put("425", "ISR");
        iso3CountryMap.put("426", "BHR");
        iso3CountryMap.put("427", "QAT");
        iso3CountryMap.put("428", "MNG");
        iso3CountryMap.put("429", "NPL");
        iso3CountryMap.put("430", "ARE");
        iso3CountryMap.put("431", "ARE");
        iso3CountryMap.put("432", "IRN");
        iso3CountryMap.put("434", "UZB");
        iso3CountryMap.put("436", "TJK");
        iso3CountryMap.put("437", "KGZ");
        iso3CountryMap.put("438", "TKM");
        iso3CountryMap.put("440", "JPN");
        iso3CountryMap.put("441", "JPN");
        iso3CountryMap.put("450", "KOR");
        iso3CountryMap.put("452", "VNM");
        iso3CountryMap.put("454", "HKG");
        iso3CountryMap.put("455", "MAC");
        iso3CountryMap.put("456", "KHM");
        iso3CountryMap.put("457", "LAO");
        iso3CountryMap.put("460", "CHN");
        iso3CountryMap.put("461", "CHN");
        iso3CountryMap.put("466", "TWN");
        iso3CountryMap.put("467", "PRK");
        iso3CountryMap.put("470", "BGD");
        iso3CountryMap.put("472", "MDV");
        iso3CountryMap.put("502", "MYS");
        iso3CountryMap.put("505", "AUS");
        iso3CountryMap.put("510", "IDN");
        iso3CountryMap.put("514", "TLS");
        iso3CountryMap.put("515", "PHL");
        iso3CountryMap.put("520", "THA");
        iso3CountryMap.put("525", "SGP");
        iso3CountryMap.put("528", "BRN");
        iso3CountryMap.put("530", "NZL");
        iso3CountryMap.put("534", "MNP");
        iso3CountryMap.put("535", "GUM");
        iso3CountryMap.put("536", "NRU");
        iso3CountryMap.put("537", "PNG");
        iso3CountryMap.put("539", "TON");
        iso3CountryMap.put("540", "SLB");
        iso3CountryMap.put("541", "VUT");
        iso3CountryMap.put("542", "FJI");
        iso3CountryMap.put("543", "WLF");
        iso3CountryMap.put("544", "ASM");
        iso3CountryMap.put("545", "KIR");
        iso3CountryMap.put("546", "NCL");
        iso3CountryMap.put("547", "PYF");
        iso3CountryMap.put("548", "COK");
        iso3CountryMap.put("549", "WSM");
        iso3CountryMap.put("550", "FSM");
        iso3CountryMap.put("551", "MHL");
        iso3CountryMap.put("552", "PCN");
        iso3CountryMap.put("602", "EGY");
        iso3CountryMap.put("603", "DZA");
        iso3CountryMap.put("604", "MAR");
        iso3CountryMap.put("605", "TUN");
        iso3CountryMap.put("606", "LBY");
        iso3CountryMap.put("607", "GMB");
        iso3CountryMap.put("608", "SEN");
        iso3CountryMap.put("609", "MRT");
        iso3CountryMap.put("610", "MLI");
        iso3CountryMap.put("611", "GIN");
        iso3CountryMap.put("612", "CIV");
        iso3CountryMap.put("613", "BFA");
        iso3CountryMap.put("614", "NER");
        iso3CountryMap.put("615", "TGO");
        iso3CountryMap.put("616", "BEN");
        iso3CountryMap.put("617", "MUS");
        iso3CountryMap.put("618", "LBR");
        iso3CountryMap.put("619", "SLE");
        iso3CountryMap.put("620", "GHA");
        iso3CountryMap.put("621", "NGA");
        iso3CountryMap.put("622", "CXR");
        iso3CountryMap.put("623", "CAF");
        iso3CountryMap.put("624", "CMR");
        iso3CountryMap.put("625", "CPV");
        iso3CountryMap.put("626", "STP");
        iso3CountryMap.put("627", "GNQ");
        iso3CountryMap.put("628", "GAB");
        iso3CountryMap.put("629", "COG");
        iso3CountryMap.put("630", "COD");
        iso3CountryMap.put("631", "AGO");
        iso3CountryMap.put("632", "GNB");
        iso3CountryMap.put("633", "SYC");
        iso3CountryMap.put("634", "SDN");
        iso3CountryMap.put("635", "RWA");
        iso3CountryMap.put("636", "ETH");
        iso3CountryMap.put("637", "SOM");
        iso3CountryMap.put("638", "DJI");
        iso3CountryMap.put("639", "KEN");
        iso3CountryMap.put("640", "TZA");
        iso3CountryMap.put("641", "UGA");
        iso3CountryMap.put("642", "BDI");
        iso3CountryMap.put("643", "MOZ");
        iso3CountryMap.put("645", "ZMB");
        iso3CountryMap.put("646", "MDG");
        iso3CountryMap.put("647", "REU");
        iso3CountryMap.put("648", "ZWE");
        iso3CountryMap.put("649", "NAM");
        iso3CountryMap.put("650", "MWI");
        iso3CountryMap.put("651", "LSO");
        iso3CountryMap.put("652", "BWA");
        iso3CountryMap.put("653", "SWZ");
        iso3CountryMap.put("654", "COM");
        iso3CountryMap.put("655", "ZAF");
        iso3CountryMap.put("657", "ERI");
        iso3CountryMap.put("702", "BLZ");
        iso3CountryMap.put("704", "GTM");
        iso3CountryMap.put("706", "SLV");
        iso3CountryMap.put("708", "HND");
        iso3CountryMap.put("710", "NIC");
        iso3CountryMap.put("712", "CRI");
        iso3CountryMap.put("714", "PAN");
        iso3CountryMap.put("716", "PER");
        iso3CountryMap.put("722", "ARG");
        iso3CountryMap.put("724", "BRA");
        iso3CountryMap.put("730", "CHL");
        iso3CountryMap.put("732", "COL");
        iso3CountryMap.put("734", "VEN");
        iso3CountryMap.put("736", "BOL");
        iso3CountryMap.put("738", "GUY");
        iso3CountryMap.put("740", "ECU");
        iso3CountryMap.put("742", "GUF");
        iso3CountryMap.put("744", "PRY");
        iso3CountryMap.put("746", "SUR");
        iso3CountryMap.put("748", "URY");
        iso3CountryMap.put("750", "FLK");
        iso3CountryMap.put("795", "TKM");
        iso3CountryMap.put("901", "ZZZ");
    }

}
