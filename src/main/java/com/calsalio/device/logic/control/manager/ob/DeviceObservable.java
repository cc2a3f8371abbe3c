/*
 * Keeps two observer sets, one of configuration observers and one of Bluetooth device observers,
 * and passes each device event to the observers whose target MAC matches the event's MAC.
 * Registration, removal and every notify method are synchronized on the same instance, so on one
 * object they never interleave. Each notify method walks a copy of the relevant set, skips
 * observers with no target address, compares addresses ignoring case and calls one callback on
 * each match. Online, reconnect and ready events compare Bluetooth addresses after
 * BleUtil.convertValidMac, while data, error and power events compare the raw strings.
 */
package com.calsalio.device.logic.control.manager.ob;

import android.text.TextUtils;

import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.log.Logc;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * wifi设备操作观察
 */
public abstract class DeviceObservable {

    /**
     * 配置观察者
     */
    private Set<IDeviceObserver> obs = new HashSet<>();

    /**
     * 蓝牙设备观察者
     */
    private Set<IBleDeviceObserver> bleDeviceObservable = new HashSet<>();

    /**
     * 注册一个配置观察者
     */
    public synchronized void registerObserver(IDeviceObserver ob) {
        // A null observer is dropped here, so null is never added to either set.
        if (ob == null)
            return;
        // Duplicates are judged by the observer's own equals and hashCode, so registering an equal
        // observer twice still leaves a single entry that is called once per event.
        if (!obs.contains(ob)) {
            obs.add(ob);
        }
    }

    /**
     * 移除一个配置观察者
     */
    public synchronized void unregisterObserver(IDeviceObserver ob) {
        // Removing an observer that was never registered, or null, leaves the set unchanged.
        if (obs.contains(ob)) {
            obs.remove(ob);
        }
    }

    /**
     * 注册蓝牙设备观察者
     */
    public synchronized void registerObserver(IBleDeviceObserver ob) {
        // Same null and duplicate rules as the configuration overload; the argument's static type
        // picks which set is used.
        if (ob == null)
            return;
        if (!bleDeviceObservable.contains(ob)) {
            bleDeviceObservable.add(ob);
        }
    }

    /**
     * 移除一个蓝牙观察者
     */
    public synchronized void unregisterObserver(IBleDeviceObserver ob) {
        if (bleDeviceObservable.contains(ob)) {
            bleDeviceObservable.remove(ob);
        }
    }

    /**
     * 移除所有的配置观察者
     */
    public synchronized void clear() {
        // Only the configuration set is emptied; Bluetooth observers stay registered until each is
        // removed with unregisterObserver.
        obs.clear();
    }

    /**
     * 通知设备上下线的观察者
     */
    public synchronized void notifyDeviceOnLineObserver(boolean online, String mac) {
        // Every callback runs on the calling thread while this object's lock is held. The lock is
        // reentrant, so an observer may register or unregister from inside a callback; the
        // observers are walked over a copy so such a change does not break the loop.
        Iterator<IDeviceObserver> i = new HashSet<>(obs).iterator();
        Logc.w("####notifyDeviceOnLineObserver " + mac + "online:" + online + " " + Thread.currentThread().getName());
        while (i.hasNext()) {
            IDeviceObserver o = i.next();
            if (o == null) {
                continue;
            }
            // An empty event MAC or an observer with no target never matches, so such an observer
            // is skipped rather than treated as a wildcard.
            if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(o.getTargetDeviceMacAddress())) {
                continue;
            }
            // Configuration observers are matched on the raw MAC ignoring case, so an event for
            // AA:BB:CC:DD:EE:FF reaches an observer targeting aa:bb:cc:dd:ee:ff.
            if (!mac.equalsIgnoreCase(o.getTargetDeviceMacAddress())) {
                continue;
            }
            o.onDeviceOnlineListener(online, mac);
        }

        //蓝牙设备
        String mac1 = BleUtil.convertValidMac(mac);
        // The Bluetooth pass uses the converted event MAC; if conversion yields an empty string,
        // no Bluetooth observer is called, even when configuration observers were.
        Iterator<IBleDeviceObserver> iterator = new HashSet<>(bleDeviceObservable).iterator();
        while (iterator.hasNext()) {
            IBleDeviceObserver obs = iterator.next();
            if (obs == null) {
                continue;
            }
            if (TextUtils.isEmpty(mac1) || TextUtils.isEmpty(obs.getTargetDeviceMacAddress())) {
                continue;
            }
            // Both addresses go through convertValidMac before the case-insensitive compare, so
            // two spellings that convert to the same text match.
            if (!mac1.equalsIgnoreCase(BleUtil.convertValidMac(obs.getTargetDeviceMacAddress()))) {
                continue;
            }
            // The callback receives the observer's own stored target address, not the mac
            // argument, so it sees the address in the form it registered with.
            obs.onDeviceOnlineListener(online, obs.getTargetDeviceMacAddress());
        }

    }

    /**
     * 重新连接
     */
    public synchronized void notifyDeviceReconnectObserver(String mac) {
        Logc.w("####notifyDeviceReconnectObserver " + mac + "reconnect " + Thread.currentThread().getName());
        // Reconnect events reach only Bluetooth observers, matched and called with the observer's
        // own address exactly as in the Bluetooth half of the online notification.
        String mac1 = BleUtil.convertValidMac(mac);
        Iterator<IBleDeviceObserver> iterator = new HashSet<>(bleDeviceObservable).iterator();
        while (iterator.hasNext()) {
            IBleDeviceObserver obs = iterator.next();
            if (obs == null) {
                continue;
            }
            if (TextUtils.isEmpty(mac1) || TextUtils.isEmpty(obs.getTargetDeviceMacAddress())) {
                continue;
            }
            if (!mac1.equalsIgnoreCase(BleUtil.convertValidMac(obs.getTargetDeviceMacAddress()))) {
                continue;
            }
            obs.onDeviceReconnect(obs.getTargetDeviceMacAddress());
        }
    }


    /**
     * 设备已准备好
     */

    public synchronized void notifyDeviceReadyObserver(String mac) {
        Logc.w("####notifyDeviceReadyObserver " + mac + "ready " + Thread.currentThread().getName());
        // Ready events follow the same converted-address matching as reconnect, and likewise reach
        // only Bluetooth observers.
        String mac1 = BleUtil.convertValidMac(mac);
        Iterator<IBleDeviceObserver> iterator = new HashSet<>(bleDeviceObservable).iterator();
        while (iterator.hasNext()) {
            IBleDeviceObserver obs = iterator.next();
            if (obs == null) {
                continue;
            }
            if (TextUtils.isEmpty(mac1) || TextUtils.isEmpty(obs.getTargetDeviceMacAddress())) {
                continue;
            }
            if (!mac1.equalsIgnoreCase(BleUtil.convertValidMac(obs.getTargetDeviceMacAddress()))) {
                continue;
            }

            obs.onDeviceReady(obs.getTargetDeviceMacAddress());
        }


    }

    /**
     * 通知config
     */
    public synchronized void notifyConfigObserver(String mac, byte[] data, String cmd) {
        // Configuration, run and error notifications share this loop and differ only in the
        // callback they invoke; data and cmd are handed on as given.
        Iterator<IDeviceObserver> i = new HashSet<>(obs).iterator();
        while (i.hasNext()) {
            IDeviceObserver o = i.next();
            if (o == null) {
                continue;
            }
            if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(o.getTargetDeviceMacAddress())) {
                continue;
            }
            if (!mac.equalsIgnoreCase(o.getTargetDeviceMacAddress())) {
                continue;
            }
            o.onConfigReceive(data, cmd);
        }
    }

    /**
     * 通知run
     */
    public synchronized void notifyRunObserver(String mac, byte[] data, String cmd) {
        Iterator<IDeviceObserver> i = new HashSet<>(obs).iterator();
        while (i.hasNext()) {
            IDeviceObserver o = i.next();
            if (o == null) {
                continue;
            }
            if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(o.getTargetDeviceMacAddress())) {
                continue;
            }
            if (!mac.equalsIgnoreCase(o.getTargetDeviceMacAddress())) {
                continue;
            }
            o.onRunReceive(data, cmd);
        }
    }

    /**
     * 通知错误处理
     */
    public synchronized void notifyErrorObserver(String mac, byte[] data, String cmd) {
        Iterator<IDeviceObserver> i = new HashSet<>(obs).iterator();
        while (i.hasNext()) {
            IDeviceObserver o = i.next();
            if (o == null) {
                continue;
            }
            if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(o.getTargetDeviceMacAddress())) {
                continue;
            }
            if (!mac.equalsIgnoreCase(o.getTargetDeviceMacAddress())) {
                continue;
            }
            o.onErrorReceive(data, cmd);
        }
    }

    /**
     * 通过mac地址，通知对应的蓝牙数据
     */
    public synchronized void notifyBleDataObserver(int errCode, String mac, byte[] data, String cmd) {
        // Unlike the online, reconnect and ready paths, mac is not passed through convertValidMac
        // here, so it must equal the observer's target apart from letter case.
        Iterator<IBleDeviceObserver> i = new HashSet<>(bleDeviceObservable).iterator();
        while (i.hasNext()) {
            IBleDeviceObserver o = i.next();
            if (o == null) {
                continue;
            }
            if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(o.getTargetDeviceMacAddress())) {
                continue;
            }
            if (!mac.equalsIgnoreCase(o.getTargetDeviceMacAddress())) {
                continue;
            }
            o.onReceive(errCode, data, cmd);
        }
    }

    /**
     * 通过mac地址，通知对应的蓝牙异常
     */
    public synchronized void notifyBleDeviceErrorObserver(String mac, String data) {
        // Matching is on the raw MAC as in notifyBleDataObserver; the error text goes to
        // onDeviceError.
        Iterator<IBleDeviceObserver> i = new HashSet<>(bleDeviceObservable).iterator();
        while (i.hasNext()) {
            IBleDeviceObserver o = i.next();
            if (o == null) {
                continue;
            }
            if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(o.getTargetDeviceMacAddress())) {
                continue;
            }
            if (!mac.equalsIgnoreCase(o.getTargetDeviceMacAddress())) {
                continue;
            }
            o.onDeviceError(data);
        }
    }

    /**
     * 通过mac地址，对应的蓝牙电量
     */
    public synchronized void notifyBlePowerObserver(String mac, byte[] data) {
        Iterator<IBleDeviceObserver> i = new HashSet<>(bleDeviceObservable).iterator();
        while (i.hasNext()) {
            IBleDeviceObserver o = i.next();
            if (o == null) {
                continue;
            }
            if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(o.getTargetDeviceMacAddress())) {
                continue;
            }
            if (!mac.equalsIgnoreCase(o.getTargetDeviceMacAddress())) {
                continue;
            }
            // Once an observer matches, data must hold at least one byte; only data[0] is read and
            // it widens as a signed byte, so 0x64 gives 100 while 0xC8 gives -56.
            o.onPower(Integer.valueOf(data[0]));
        }
    }

}
