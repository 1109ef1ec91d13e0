package com.syvelor.data;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the devices found by a Bluetooth discovery and asks to pair with each printer found
 * that is not paired yet, so that Imprimir.retornarImpressora can then find it among the paired
 * devices.
 */
public class BroadCastBluetooth extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!BluetoothDevice.ACTION_FOUND.equals(intent.getAction()))
			return;

		BluetoothDevice dispositivo = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		if (dispositivo != null && dispositivo.getBondState() != BluetoothDevice.BOND_BONDED
				&& new Imprimir().Impressora(dispositivo))
			dispositivo.createBond();
	}
}
