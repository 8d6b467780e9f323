package com.seltalio.vigo.events

import android.bluetooth.BluetoothManager
import com.seltalio.vigo.awaiting
import com.seltalio.vigo.common.domain.device.SendDeviceDataUseCase
import com.seltalio.vigo.common.domain.device.deviceUuid
import com.seltalio.vigo.domain.repository.AuthRepository
import com.seltalio.vigo.main.presentation.MainActivity
import com.seltalio.vigo.newProcess
import com.seltalio.vigo.until
import java.nio.ByteBuffer
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.getKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** E9: main registers a beacon for the phone next to the user's box and advertises it. */
@RunWith(RobolectricTestRunner::class)
class BeaconBroadcastTest {
    private val server = newProcess()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() = server.stop()

    @Test
    fun mainAdvertisesTheBeaconItRegistered() {
        val adapter = app.getSystemService(BluetoothManager::class.java).adapter
        shadowOf(adapter).setEnabled(true)
        // Without multiple-advertisement support the adapter offers no LE advertiser.
        shadowOf(adapter).setIsMultipleAdvertisementSupported(true)
        // Logged in, with the device sent as the login does; the push token lookup answers on the main thread.
        runBlocking { app.getKoin().get<AuthRepository>().demoLogin("ann@vigo.example") }
        // The server registers the beacon for the device sent here, keyed by deviceUuid().
        awaiting { app.getKoin().get<SendDeviceDataUseCase>().sendDeviceData(app) }

        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val advertiser = shadowOf(adapter.bluetoothLeAdvertiser)
        until { advertiser.lastAdvertisingData != null }

        val uuid = UUID.fromString(server.beacons("ann@vigo.example").getValue(app.deviceUuid()))
        // In the data under 0x004C, two bytes come before the 16 UUID bytes, written big-endian as
        // ByteBuffer writes them.
        val advertised = advertiser.lastAdvertisingData.manufacturerSpecificData[0x004C]
        assertArrayEquals(ByteBuffer.allocate(16).putLong(uuid.mostSignificantBits).putLong(uuid.leastSignificantBits).array(),
            advertised.copyOfRange(2, 18))

        // Closed, main stops advertising.
        main.pause().stop().destroy()
        // Destroying main takes the advertising request count back to 0.
        until { advertiser.advertisementRequestCount == 0 }
    }
}
