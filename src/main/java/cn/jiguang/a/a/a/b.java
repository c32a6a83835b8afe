/*
 * Gathers identifiers and signal strengths of the serving and visible mobile cells and hands them
 * as a JSON array to a callback of type d. Calling a(d) first reads the operator codes, operator
 * name and radio type into fields, then, on SDK levels above 17 with a non-null getAllCellInfo
 * list, builds one JSON object per cell and calls back at once. Otherwise c() registers a listener
 * of type c on the TelephonyManager, and the static access$4800 fills an array from
 * getCellLocation and neighbouring cells. b() ends a round by notifying j, or k.e() when j is
 * unset, and a() unregisters the listener. Every object copies the operator fields through
 * a(int,int,int).
 */
package cn.jiguang.a.a.a;

import android.content.Context;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class b
{
    private static final String[] z;
    /**
     * Mobile country code parsed from the first three digits of the network operator string, or -1
     * when unknown.
     */
    private int a;
    /**
     * Mobile network code parsed by a(String), or -1 when unknown.
     */
    private int b;
    /**
     * Radio-type string chosen from the network type in a(d).
     */
    private String c;
    private String d;
    /**
     * Network operator name, copied into every cell object.
     */
    private String e;
    /**
     * Null when the system-service lookup in the constructor failed.
     */
    TelephonyManager f;
    private Context g;
    /**
     * Passed as the signal value for the serving cell in access$4800.
     */
    int h;
    /**
     * Listener created by c(); a() needs it to unregister, so it stays null until c() runs.
     */
    private c i;
    /**
     * Completion callback; b() prefers it over k.e().
     */
    a j;
    /**
     * Receiver of the finished cell array.
     */
    d k;

    /**
     * Builds the z table once at class load; log messages, JSON keys and the service name are all
     * read from it by index, so positions must stay fixed.
     */
    static
    {
        final String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        // Sized to 29 slots; the highest index read anywhere below is z[28].
        final String[] array = new String[29];
        for (int index = 0; index < encoded.length; index++)
        {
            final char[] chars = encoded[index].toCharArray();
            final int length = chars.length;
            int pos = 0;
            // Every character is XORed with a five-character repeating key
            do
            {
                final char key;
                switch (pos % 5)
                {
                    case 0:
                        key = '#';
                        break;
                    case 1:
                        key = '~';
                        break;
                    case 2:
                        key = '8';
                        break;
                    case 3:
                        key = 't';
                        break;
                    default:
                        key = 'Y';
                        break;
                }
                chars[pos] = (char)(key ^ chars[pos]);
                pos++;
            } while (pos < length);
            array[index] = new String(chars).intern();
        }
        z = array;
    }
    
    public b(final Context context) {
        this.a = -1;
        this.b = -1;
        this.c = "";
        this.d = "";
        this.e = "";
        this.f = null;
        this.g = null;
        this.h = 0;
        this.i = null;
        this.j = null;
        this.k = null;
        this.g = context;
        try {
            // If this throws, the error is logged and f stays null; a later getCellLocation call
            // inside a try then fails, and the round ends through b().
            this.f = (TelephonyManager)context.getSystemService(z[26]);
        }
        catch (Exception ex) {
            cn.jiguang.d.d.c(z[10], z[27], ex);
        }
    }
    
    /**
     * Parses the mobile network code that follows the three-digit country code: "46001" has length
     * 5, so substring(3) gives "01" and the result is 1. Strings longer than six characters, or a
     * non-numeric tail, leave -1.
     */
    private static int a(final String s) {
        int intValue = -1;
        try {
            if (s.length() <= 6) {
                intValue = Integer.parseInt(s.substring(3, s.length()));
            }
        }
        catch (Exception ex) {
            cn.jiguang.d.d.e(z[10], z[28], ex);
        }
        return intValue;
    }
    
    /**
     * Builds one cell object from the shared operator fields plus signal n, cell id n2 and area
     * code n3, and adds a long read from cn.jiguang.c.a.a.g(), logging it first. A failing put
     * only prints the stack trace, so a partly filled object can still be returned.
     */
    final JSONObject a(final int n, final int n2, final int n3) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(z[8], this.b);
            jsonObject.put(z[5], n2);
            jsonObject.put(z[0], this.c);
            jsonObject.put(z[9], n);
            jsonObject.put(z[7], this.a);
            jsonObject.put(z[4], this.e);
            jsonObject.put(z[6], n3);
            jsonObject.put(z[1], this.d);
            final String s = z[3];
            final long g = cn.jiguang.c.a.a.g();
            cn.jiguang.d.d.c(z[10], z[2] + g);
            jsonObject.put(s, g);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }
    
    /**
     * Range-checks the cell id by radio kind before building: kinds 0 (LTE) and 3 (WCDMA) accept
     * ids below 268435455, kinds 1 (GSM) and 2 (CDMA) ids below 65535. A GSM id of 70000, or any
     * kind outside 0 to 3, yields null, which callers skip.
     */
    private JSONObject a(final int n, final int n2, final int n3, final int n4) {
        JSONObject json = null;
        if (n2 < 268435455 && (n4 == 0 || n4 == 3)) {
            json = this.a(n, n2, n3);
        }
        else if (n2 < 65535 && (n4 == 1 || n4 == 2)) {
            json = this.a(n, n2, n3);
        }
        return json;
    }
    
    // Adds the serving cell and its neighbours to the array and hands it to the callback
    static void access$4800(final b collector, final JSONArray jsonArray) {
        // Serving-cell lookup failures are swallowed so neighbours can still be skipped cleanly; a
        // null location ends the method without calling k or j.
        CellLocation cellLocation;
        try {
            cellLocation = collector.f.getCellLocation();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            cellLocation = null;
        }
        if (cellLocation != null) {
            try {
                if (cellLocation instanceof GsmCellLocation) {
                    final GsmCellLocation gsmCellLocation = (GsmCellLocation)cellLocation;
                    final int cid = gsmCellLocation.getCid();
                    final int lac = gsmCellLocation.getLac();
                    // The serving cell goes through the three-argument builder, so it gets no id
                    // range check, and its signal value comes from h.
                    jsonArray.put(collector.a(collector.h, cid, lac));
                }
                else if (cellLocation instanceof CdmaCellLocation) {
                    final CdmaCellLocation cdmaCellLocation = (CdmaCellLocation)cellLocation;
                    final int baseStationId = cdmaCellLocation.getBaseStationId();
                    final int networkId = cdmaCellLocation.getNetworkId();
                    jsonArray.put(collector.a(collector.h, baseStationId, networkId));
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            final List<NeighboringCellInfo> neighboringCellInfo = collector.f.getNeighboringCellInfo();
            if (neighboringCellInfo != null) {
                for (final NeighboringCellInfo info : neighboringCellInfo) {
                    // Converts the neighbour's signal from ASU to dBm: an RSSI of 15 gives 15 * 2
                    // - 113 = -83.
                    final int dbm = info.getRssi() * 2 - 113;
                    final int cid = info.getCid();
                    final int lac = info.getLac();
                    // Neighbours are kept only with ids below 65535, matching the GSM limit used
                    // in the four-argument builder.
                    if (cid < 65535) {
                        jsonArray.put(collector.a(dbm, cid, lac));
                    }
                }
            }
            // The array is delivered before j is notified, so k sees the data before the round is
            // reported finished.
            collector.k.a(jsonArray);
            if (collector.j != null) {
                collector.j.a();
            }
        }
    }
    
    /**
     * Ends a round: j takes precedence, and k.e() runs only when j is null; with both unset
     * nothing is notified.
     */
    private void b() {
        cn.jiguang.d.d.c(z[10], z[13]);
        if (this.j != null) {
            this.j.a();
        }
        else if (this.k != null) {
            this.k.e();
        }
    }
    
    /**
     * Registers the listener; any failure, including a null f, is logged and ends the round
     * through b() so callers are not left waiting.
     */
    private void c() {
        try {
            this.i = new c(this);
            this.f.listen(this.i, 256);
        }
        catch (Exception ex) {
            cn.jiguang.d.d.g(z[10], z[12] + ex.getMessage());
            this.b();
        }
    }
    
    /**
     * Stops updates by listening with no events; it does nothing until c() has set i.
     */
    public final void a() {
        cn.jiguang.d.d.c(z[10], z[11]);
        try {
            if (this.f != null && this.i != null) {
                this.f.listen(this.i, 0);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Sets the callback that b() and access$4800 notify when a round finishes.
     */
    public final void a(final a callback) {
        this.j = callback;
    }
    
    /**
     * Starts one collection round. k is stored before the null check, so a null callback still
     * clears it and b() may still notify j.
     */
    public final void a(final d cellCallback) {
        this.k = cellCallback;
        if (cellCallback == null) {
            cn.jiguang.d.d.g(z[10], z[15]);
            this.b();
            return;
        }
        CellLocation cellLocation = null;
        try {
            cellLocation = this.f.getCellLocation();
        }
        catch (Exception ex) {
            cn.jiguang.d.d.e(z[10], z[23], ex);
        }
        if (cellLocation == null) {
            cn.jiguang.d.d.g(z[10], z[18]);
            this.b();
            return;
        }
        // Resets the operator fields so values from an earlier round cannot leak into this one
        // when parsing fails below.
        this.a = -1;
        this.b = -1;
        this.c = "";
        this.d = "";
        this.e = "";
        this.e = this.f.getNetworkOperatorName();
        final int networkType = this.f.getNetworkType();
        cn.jiguang.d.d.a(z[20], z[21] + networkType);
        String s;
        // The CDMA-family network types (4, 5, 6, 7, 12, 14) select one radio-type string, LTE
        // (13) another, and every other type the default.
        if (networkType == 4 || networkType == 7 || networkType == 5 || networkType == 6 || networkType == 12 || networkType == 14) {
            s = z[19];
        }
        else if (networkType == 13) {
            s = z[16];
        }
        else {
            s = z[14];
        }
        cn.jiguang.d.d.a(z[20], z[24] + s);
        this.c = s;
        this.d = cn.jiguang.f.j.a(this.g, this.f.getNetworkType());
        cn.jiguang.d.d.a(z[10], z[22] + this.c + z[25] + this.e + z[17] + this.d);
        try {
            final String networkOperator = this.f.getNetworkOperator();
            // Splits the operator code, for example "46001" into country code 460 and network code
            // 1 through a(String); a null operator string throws inside the try, and both fields
            // stay -1.
            if (networkOperator.length() > 3) {
                this.a = Integer.parseInt(networkOperator.substring(0, 3));
                this.b = a(networkOperator);
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
        final JSONArray jsonArray = new JSONArray();
        // On newer SDKs the full cell list is read directly; a null list falls through to the
        // listener path in c() instead.
        if (Build.VERSION.SDK_INT > 17) {
            final List<CellInfo> allCellInfo = this.f.getAllCellInfo();
            if (allCellInfo != null) {
                for (final CellInfo cellInfo : allCellInfo) {
                    // Each cell kind passes its own radio code (0 LTE, 1 GSM, 2 CDMA, 3 WCDMA) so
                    // the builder applies the right id limit; other CellInfo subclasses are
                    // skipped.
                    if (cellInfo instanceof CellInfoLte) {
                        final CellInfoLte cellInfoLte = (CellInfoLte)cellInfo;
                        if (Build.VERSION.SDK_INT <= 17) {
                            continue;
                        }
                        final CellSignalStrengthLte cellSignalStrength = cellInfoLte.getCellSignalStrength();
                        final CellIdentityLte cellIdentity = cellInfoLte.getCellIdentity();
                        final JSONObject lteJson = this.a(cellSignalStrength.getDbm(), cellIdentity.getCi(), cellIdentity.getTac(), 0);
                        if (lteJson == null) {
                            continue;
                        }
                        jsonArray.put(lteJson);
                    }
                    else {
                        if (cellInfo instanceof CellInfoGsm) {
                            final CellInfoGsm cellInfoGsm = (CellInfoGsm)cellInfo;
                            if (Build.VERSION.SDK_INT <= 17) {
                                continue;
                            }
                            final CellSignalStrengthGsm cellSignalStrength2 = cellInfoGsm.getCellSignalStrength();
                            final CellIdentityGsm cellIdentity2 = cellInfoGsm.getCellIdentity();
                            final JSONObject gsmJson = this.a(cellSignalStrength2.getDbm(), cellIdentity2.getCid(), cellIdentity2.getLac(), 1);
                            if (gsmJson == null) {
                                continue;
                            }
                            jsonArray.put(gsmJson);
                        }
                        else {
                            if (cellInfo instanceof CellInfoCdma) {
                                final CellInfoCdma cellInfoCdma = (CellInfoCdma)cellInfo;
                                if (Build.VERSION.SDK_INT <= 17) {
                                    continue;
                                }
                                final CellSignalStrengthCdma cellSignalStrength3 = cellInfoCdma.getCellSignalStrength();
                                final CellIdentityCdma cellIdentity3 = cellInfoCdma.getCellIdentity();
                                final JSONObject cdmaJson = this.a(cellSignalStrength3.getDbm(), cellIdentity3.getBasestationId(), cellIdentity3.getNetworkId(), 2);
                                if (cdmaJson == null) {
                                    continue;
                                }
                                jsonArray.put(cdmaJson);
                            }
                            else {
                                if (!(cellInfo instanceof CellInfoWcdma)) {
                                    continue;
                                }
                                final CellInfoWcdma cellInfoWcdma = (CellInfoWcdma)cellInfo;
                                if (Build.VERSION.SDK_INT <= 17) {
                                    continue;
                                }
                                final CellSignalStrengthWcdma cellSignalStrength4 = cellInfoWcdma.getCellSignalStrength();
                                final CellIdentityWcdma cellIdentity4 = cellInfoWcdma.getCellIdentity();
                                final JSONObject wcdmaJson = this.a(cellSignalStrength4.getDbm(), cellIdentity4.getCid(), cellIdentity4.getLac(), 3);
                                if (wcdmaJson == null) {
                                    continue;
                                }
                                jsonArray.put(wcdmaJson);
                            }
                        }
                    }
                }
                // The array is delivered even if it is empty, and b() then ends the round, so this
                // path never registers a listener.
                cellCallback.a(jsonArray);
                this.b();
                return;
            }
        }
        // Reached on SDK 17 or lower, or when getAllCellInfo returned null.
        this.c();
    }
}
