package com.calsalio.hetbleotasdk.manager;

import android.content.Context;

import com.calsalio.hetbleotasdk.callback.IOtaProcedure;
import com.calsalio.hetbleotasdk.model.OtaConfig;
import com.calsalio.hetbleotasdk.model.OtaType;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs firmware upgrades over Bluetooth: one IOtaManager per OtaType is registered with its
 * configuration (device and file), and start() runs them. Use: init(context),
 * registerManager(type, manager), setConfig(type, config), start(procedure); unRegisterManager
 * when done frees the manager's link.
 */
public class OtaManager {

    private static final OtaManager INSTANCE = new OtaManager();

    private Context context;
    private final Map<OtaType, IOtaManager> managers = new LinkedHashMap<>();
    private final Map<OtaType, OtaConfig> configs = new LinkedHashMap<>();

    private OtaManager() {
    }

    public static OtaManager getInstance() {
        return INSTANCE;
    }

    /**
     * The context managers registered from now on are initialised with.
     */
    public synchronized void init(Context context) {
        this.context = context;
    }

    /**
     * Registers the manager for the type and initialises it. A manager of another type is
     * refused. A manager registered for the type before is replaced (not destroyed).
     */
    public synchronized void registerManager(OtaType type, IOtaManager manager) {
        if (type == null || manager == null) {
            throw new IllegalArgumentException("OtaType and IOtaManager are needed");
        }
        if (manager.getType() != type.getType()) {
            throw new IllegalArgumentException(manager.getClass().getSimpleName() + " upgrades type "
                    + manager.getType() + ", not " + type);
        }
        managers.put(type, manager);
        manager.init(context);
    }

    /**
     * Takes the manager out and destroys it, which frees its link. A manager that is not
     * registered (or null) changes nothing, so this may be called more than once.
     */
    public synchronized void unRegisterManager(IOtaManager manager) {
        if (manager == null) {
            return;
        }
        Iterator<Map.Entry<OtaType, IOtaManager>> it = managers.entrySet().iterator();
        boolean found = false;
        while (it.hasNext()) {
            Map.Entry<OtaType, IOtaManager> entry = it.next();
            if (entry.getValue() == manager) {
                configs.remove(entry.getKey());
                it.remove();
                found = true;
            }
        }
        if (found) {
            manager.destroy();
        }
    }

    /**
     * The device and file the type's upgrade is for; read when start() runs.
     */
    public synchronized void setConfig(OtaType type, OtaConfig config) {
        configs.put(type, config);
    }

    /**
     * Prepares and starts every registered manager with its configuration. A missing manager or
     * configuration, or a configuration the manager refuses (e.g. no firmware file), is reported to
     * the procedure's onError and that upgrade does not start.
     */
    public void start(IOtaProcedure procedure) {
        Map<OtaType, IOtaManager> toStart;
        Map<OtaType, OtaConfig> toConfig;
        synchronized (this) {
            toStart = new LinkedHashMap<>(managers);
            toConfig = new LinkedHashMap<>(configs);
        }
        if (toStart.isEmpty()) {
            procedure.onError("no OTA manager registered");
            return;
        }
        for (Map.Entry<OtaType, IOtaManager> entry : toStart.entrySet()) {
            OtaConfig config = toConfig.get(entry.getKey());
            if (config == null || config.getOtaDevice() == null || config.getFilePath() == null) {
                procedure.onError("no OTA device or file for " + entry.getKey());
                continue;
            }
            try {
                entry.getValue().prepare(config);
                entry.getValue().startOta(procedure);
            } catch (RuntimeException e) {
                procedure.onError(String.valueOf(e.getMessage()));
            }
        }
    }
}
