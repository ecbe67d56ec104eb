// The merchant's side in short: a MerchantInfo filled from the arguments, sent with
// BillerRequestHandler, and the gateway's answer printed. Arguments not given stay unset.
// java -cp 'target/classes:target/lib/*' -Djavax.net.ssl.trustStore=stubs/pgi-stub.p12 -Djavax.net.ssl.trustStorePassword=changeit
//      example/PayExample.java SETTINGS TXNREF AMOUNT CARDNO EXPMONTH EXPYEAR CVV2 CARDTYPE [NAME]
import java.util.Arrays;

import com.sydavik.pgidsk.worker.BillerRequestHandler;
import com.sydavik.pgidsk.worker.MerchantInfo;

public class PayExample {

    public static void main(String[] args) {
        // Pads the arguments to nine entries with null, so a missing trailing argument such as
        // NAME stays unset. Arguments past the ninth are dropped.
        String[] arg = Arrays.copyOf(args, 9);
        MerchantInfo mercInfo = new MerchantInfo();
        mercInfo.setConfigfile(arg[0]);
        mercInfo.setTxnReferenceNo(arg[1]);
        mercInfo.setTxnAmount(arg[2]);
        mercInfo.setCcno(arg[3]);
        mercInfo.setExpmon(arg[4]);
        mercInfo.setExpyr(arg[5]);
        mercInfo.setCvv2(arg[6]);
        mercInfo.setCctype(arg[7]);
        mercInfo.setCname(arg[8]);

        // ProcessRequest never returns null. On every failure the reason is in ErrorMessage rather
        // than thrown.
        mercInfo = new BillerRequestHandler().ProcessRequest(mercInfo);

        System.out.println("AuthStatus=" + mercInfo.getAuthStatus());
        System.out.println("TxnReferenceNo=" + mercInfo.getTxnReferenceNo());
        System.out.println("ErrorMessage=" + mercInfo.getErrorMessage());
    }
}
