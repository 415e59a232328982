package bluetooth;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.UnavailableOperation;

/** Not written yet: answers as an unregistered bridge name does. */
public class NotifyBleCharacteristicValueChangeOperation extends UnavailableOperation {
}
