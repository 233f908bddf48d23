/*
 * Supplies the settings screen's data. The public fields copy the stored settings when the model
 * is created. The constructor lists the device's snapshot encodings as CameraSettingModel children
 * and walks every file-system root to list writable directories as DirectoryModel children.
 * getValue reports the fields and the support flags as strings.
 */
package mobi.garleren.client.model;

import app.timed.task.StringSplitter;
import kit.ui.core.model.base.ObservableModel;
import java.io.IOException;
import java.util.Enumeration;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import mobi.garleren.client.core.AppCore;

public final class SettingsModel extends ObservableModel {
    
    /**
     * Field initializers run before the constructor body, so these values reflect the settings at
     * construction time and do not follow later changes.
     */
    public boolean gpsEnabled = AppCore.getSettings().isTrue("lbs.alwayson");
    public String cameraSetting = AppCore.getSettings().get("snapshot.encoding");
    public String fileLocation = AppCore.getSettings().get("file.photo.location");
    public boolean savePhoto = AppCore.getSettings().isTrue("file.photo.save");
    public boolean autoloadChallenges = AppCore.getSettings().getBoolean("challenges.autoload",true);

    public SettingsModel() {
        // The property lists encodings separated by spaces, each made of &-joined key=value pairs.
        // For example, "encoding=jpeg&width=640&height=480" yields the label "jpeg 640x480", while
        // the full entry string is kept as the selectable value. A missing width or height shows
        // as "?".
        String line = System.getProperty("video.snapshot.encodings");
        String[] split = StringSplitter.split(line,' ');
        for (int i = 0; i < split.length; i++) {
            String encoding = "";
            String width = "?";
            String height = "?";
            String[] sub = StringSplitter.split(split[i],'&');
            for (int j = 0; j < sub.length; j++) {
                String[] parts = StringSplitter.split(sub[j],'=');
                if ("encoding".equals(parts[0])) {
                    encoding = parts[1];
                } else if ("width".equals(parts[0])) {
                    width = parts[1];
                } else if ("height".equals(parts[0])) {
                    height = parts[1];
                }
            }
            
            String display = encoding+" "+width+"x"+height;
            addChild("camera.settings", new CameraSettingModel(this,split[i],display));
        }
        
        // A failure while enumerating roots, such as on a device without file support, leaves the
        // directory list empty or partial.
        try {
            Enumeration e = FileSystemRegistry.listRoots();
            while (e.hasMoreElements()) {
                scanDirectory((String)e.nextElement());
            }
        } catch (Exception e) {
            // no file support
        }
    }

    /**
     * Walks a directory depth-first, adding each readable and writable subdirectory as a child
     * before descending into it, so the list comes out in pre-order. An exception skips the rest
     * of this directory's entries, and the connection is closed in finally on every path.
     */
    private void scanDirectory(String baseDirectory) {
        FileConnection connection = null;
        try {
            String url = "file://";
            
            if (!baseDirectory.startsWith("/")) {
                url = url+"/";
            }
            
            url = url+baseDirectory;
            
            connection = (FileConnection)Connector.open(url,Connector.READ);
            
            if (connection.isDirectory()) {
                Enumeration nodes = connection.list();
                
                while (nodes.hasMoreElements()) {
                    String node = (String)nodes.nextElement();
                    char last = node.trim().charAt(node.length()-1);
                    // Only entries ending in '/' are treated as directories; files are ignored.
                    if (last=='/') {
                        FileConnection subNode = (FileConnection)Connector.open(url+node);
                        boolean isDirectory = subNode.isDirectory();
                        boolean canRead = subNode.canRead();
                        boolean canWrite = subNode.canWrite();
                        String path = subNode.getPath();
                        String name = subNode.getName();
                        // Each subdirectory's flags are read and its connection closed before
                        // recursing, so at most one child connection is open per level.
                        subNode.close();
                        
                        if (isDirectory && canRead && canWrite) {
                            addChild("file.directories", new DirectoryModel(this,path+name));
                        }
                        
                        if (isDirectory && canRead) {
                            scanDirectory(path+name);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // directory not accessible, skip it
        } finally {
            if (connection!=null) {
                try {
                    connection.close();
                } catch (IOException e) {}
            }
        }
    }


    public Object getValue(String name) {
        if ("gps.supported".equals(name)) {
            return AppCore.getSettings().isTrue("support.gps")+"";
        } else if ("gps.setting".equals(name)) {
            return gpsEnabled+"";
        } else if ("camera.setting".equals(name)) {
            return cameraSetting;
        } else if ("file.supported".equals(name)) {
            return AppCore.getSettings().isTrue("support.files")+"";
        } else if ("file.location".equals(name)) {
            return fileLocation;
        } else if ("file.savetofile".equals(name)) {
            return savePhoto+"";
        } else if ("challenges.autoload".equals(name)) {
            return autoloadChallenges+"";
        }
        
        return null;
    }

}
