import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sysavex.nbiot.decoder.SysavexCmdProcess;
import com.sysavex.nbiot.decoder.SysavexReportProcess;
import java.util.HexFormat;

/**
 * Plays the caller's part: a hex frame is decoded to deviceReq JSON, a JSON cloudRsp message is
 * answered with the reply bytes in hex.
 */
public class Example
{
    public static void main(String[] args) throws Exception
    {
        String arg = args[0].trim();
        if (arg.startsWith("{"))
        {
            ObjectNode message = (ObjectNode) new ObjectMapper().readTree(arg);
            byte[] reply = new SysavexCmdProcess(message).toByte();
            System.out.println(reply == null ? "null" : HexFormat.of().withUpperCase().formatHex(reply));
        }
        else
        {
            System.out.println(new SysavexReportProcess(HexFormat.of().parseHex(arg)).toJsonNode());
        }
    }
}
