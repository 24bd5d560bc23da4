package standin.v1_12_R1;

import java.io.File;
import standin.v1_16_R3.StandInServer;

/** The stand-in server as a 1.12 server, for the plug-in's older branches. */
public class OldServer extends StandInServer {
	public OldServer(File folder) throws Exception {
		super(folder);
	}
}
