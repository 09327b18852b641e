/*
 * Backs a RecyclerView list of scanned devices, each held as a raw JSON string keyed by its ip.
 * Callers feed entries through add and remove, which notify the list. onBindViewHolder and the row
 * click listener find an entry by walking the map's values in insertion order up to the row
 * position, so a row's position is the order in which its device was first added. A click passes
 * that entry's raw JSON to the Callback given to the constructor.
 */
package cn.solvafen.assistant.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solvafen.assistant.R;
import cn.solvafen.assistant.utils.Utils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScannedDeviceAdpter extends RecyclerView.Adapter<ScannedDeviceAdpter.ViewHolder> {
    private static final String TAG = "ScannedDeviceAdpter";
    /**
     * Keyed by ip, so each device appears once; LinkedHashMap keeps insertion order, and that
     * order is what every row position counts through.
     */
    private Map<String, String> scannedDevices =
            new LinkedHashMap<String, String>();

    public interface Callback {
        /**
         * Receives the raw JSON string of the clicked row, exactly as it was passed to add.
         */
        void onScannedDeviceListItemClick(String scannedDevice);
    }

    private Callback callback;

    public ScannedDeviceAdpter(Callback callback) {
        this.callback = callback;
    }

    @Override
    public ScannedDeviceAdpter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.device_list_item, null, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            JSONObject deviceJsonObject = null;
            // A map has no index, so the values are walked until i reaches position; for position
            // 2 the third stored value is the one parsed.
            Iterator it = scannedDevices.values().iterator();
            for (int i = 0; i <= position; ++i)
                if (it.hasNext()) {
                    String deviceInfo = (String) it.next();
                    if (i == position) {
                        deviceJsonObject = new JSONObject(deviceInfo);
                        // An absent name, ip or version reads as null and shows as "-".
                        String deviceName = deviceJsonObject.optString("name", null);
                        String deviceIp = deviceJsonObject.optString("ip", null);
                        String version = deviceJsonObject.optString("version", null);

                        // device name
                        holder.deviceNameTv.setText(deviceName == null ? "-" : deviceName);
                        // device ip/version
                        String deviceInfos = (deviceIp == null ? "-" : deviceIp) + " / "
                                + (version == null ? "-" : version);
                        holder.deviceInfoTv.setText(deviceInfos);

                        break;
                    }
                }
        } catch (JSONException e) {
            // A stored value that is not valid JSON leaves the row's views showing whatever text
            // they held before.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return scannedDevices.size();
    }


    public void clear() {
        scannedDevices.clear();
    }

    /**
     * Returns the raw JSON at pos in insertion order, or null when the map is empty or pos is
     * negative or past the end.
     */
    public String get(int pos) {
        if (scannedDevices != null && scannedDevices.size() > 0
                && pos >= 0 && pos < scannedDevices.size()) {
            Iterator it = scannedDevices.values().iterator();
            for (int i = 0; i <= pos; ++i)
                if (it.hasNext()) {
                    String deviceInfo = (String) it.next();
                    if (i == pos) return deviceInfo;
                }
        }
        return null;
    }

    public int getPosition(String item) {
        synchronized (this) {
            if (scannedDevices != null && scannedDevices.size() > 0) {
                int pos = 0;
                for (String deviceInfo : scannedDevices.values()) {
                    // Matches by substring on the whole raw JSON rather than by key, so item can
                    // be any fragment such as an ip; the first match in insertion order wins.
                    if (deviceInfo.contains(item)) return pos;
                    ++pos;
                }
            }
            return -1;
        }
    }

    public boolean add(String item) {
        synchronized (this) {
            try {
                JSONObject deviceJsonObject = new JSONObject(item);
                // getString throws when ip is absent, which lands in the catch and returns false.
                String deviceIp = deviceJsonObject.getString("ip");

                if (deviceIp != null && Utils.isIP(deviceIp)) {
                    // A second report for a known ip is dropped, and the JSON stored first is
                    // kept.
                    if (scannedDevices.containsKey(deviceIp)) return false;
                    scannedDevices.put(deviceIp, item);
                    // A new key goes to the end of a LinkedHashMap, so the inserted row is the
                    // last one; with three entries now stored it is position 2.
                    notifyItemInserted(scannedDevices.size() - 1);
                } else
                    return false;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public void remove(String deviceIp) {
        synchronized (this) {
            if (!scannedDevices.isEmpty() &&
                    scannedDevices.containsKey(deviceIp)) {
                scannedDevices.remove(deviceIp);
                // The removed entry's position is not worked out, so the whole list is refreshed
                // instead of one row.
                notifyDataSetChanged();
            }
        }
    }

    public int getSize() {
        synchronized (this) {
            if (scannedDevices != null)
                return scannedDevices.size();
            return 0;
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView deviceNameTv;
        public TextView deviceInfoTv;
        public ImageView connectImage;

        public ViewHolder(View v) {
            super(v);
            deviceNameTv = v.findViewById(R.id.device_name_tv);
            deviceInfoTv = v.findViewById(R.id.device_info_tv);
            connectImage = v.findViewById(R.id.device_list_item_success);

            v.setClickable(true);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // When the row is no longer bound this is -1, the loop below does not run,
                        // and no callback fires.
                        int pos = getAdapterPosition();
                        synchronized (this) {
                            Iterator it = scannedDevices.values().iterator();
                            for (int i = 0; i <= pos; ++i)
                                if (it.hasNext()) {
                                    String scannedDevice = (String) it.next();
                                    if (i == pos) {
                                        callback.onScannedDeviceListItemClick(scannedDevice);
                                        return;
                                    }
                                }
                        }
                    }
                }
            });
        }
    }
}
