// Stand-in for the device vendor's identifier library behind IdentifierSupplier's native methods
// (a device's library is not rebuilt here): a Robolectric shadow, named in robolectric.properties,
// that answers the members the SDK calls with ids made once for this device.
package standin;

import com.bun.miitmdid.supplier.identifier.IdentifierSupplier;
import com.bun.miitmdid.utils.SupplierListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.UUID;

@Implements(IdentifierSupplier.class)
public class ShadowIdentifierSupplier {
    /**
     * Random UUIDs made anew in each JVM run, unlike a device's ids, which persist across app
     * launches.
     */
    private static final String OAID = UUID.randomUUID().toString();
    private static final String VAID = UUID.randomUUID().toString();
    private static final String AAID = UUID.randomUUID().toString();

    @RealObject
    private IdentifierSupplier supplier;

    /** The device's answer: supported, with this supplier's ids. */
    @Implementation
    protected void a(SupplierListener listener) {
        // Always reports support, whatever the device.
        listener.OnSupport(true, supplier);
    }

    @Implementation
    protected String getOAID() {
        return OAID;
    }

    @Implementation
    protected String getVAID() {
        return VAID;
    }

    @Implementation
    protected String getAAID() {
        return AAID;
    }
}
