/*
 * Builds a Swing panel that shows the signed-in user's name from a Welcome web service and lists
 * service providers found in a UDDI registry. The constructor stores the credentials and registry
 * addresses, lays out the widgets with absolute bounds, then calls the Welcome service over Axis
 * to fill in the user's name. The search button asks the registry for services named GriF under
 * the stored business key and prints the host of each binding's access point into the shared log
 * area, while a background Task drives the wait cursor. Other buttons write a chosen provider into
 * compchem.prop, save or clear the log, and close the application.
 */
package GriF;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;
import org.uddi4j.client.UDDIProxy;
import org.uddi4j.datatype.Name;
import org.uddi4j.datatype.binding.AccessPoint;
import org.uddi4j.datatype.binding.BindingTemplate;
import org.uddi4j.response.BindingDetail;
import org.uddi4j.response.ServiceInfo;
import org.uddi4j.response.ServiceList;
import org.uddi4j.util.FindQualifier;
import org.uddi4j.util.FindQualifiers;

/**
 * Main class to load the gui elements for the UDDI interrogation 
 * user interface
 *
 **/
public class YattecUddi extends javax.swing.JPanel {
    // crediential loading
    private String pwd         = "";
    /**
     * Sent with username, pwd and WSname as the four string parameters of the Welcome call in
     * initialize.
     */
    private String key         = "";
    private String username    = "";
    private String WSname      = "";
    /**
     * Inquiry and publish addresses are handed to the UDDIProxy built on every search.
     */
    private String inquiryURL   = "";
    private String publishURL   = "";
    /**
     * Restricts find_service to services registered under this business key.
     */
    private String businessKey   = "";
    private String endpoint_welcome     = "";
    /**
     * Reused for every save and starting in the working directory, so a later save dialog can open
     * where the previous one was left.
     */
    private JFileChooser fileSaveChooser = new JFileChooser(System.getProperty("user.dir"));
    
    
    /*
        Custom Constructor
    */
    public YattecUddi(String key, String endpoint, String inquiryURL, String publishURL, String businessKey, String username, String pwd, String loginhost ) {
        // The endpoint argument is not stored; the Welcome address is derived from loginhost
        // instead.
        this.key     = key;
        this.username = username;
        this.pwd      = pwd;
        this.inquiryURL = inquiryURL;
        this.publishURL = publishURL;
        this.businessKey = businessKey;
        this.endpoint_welcome = "https://"+loginhost+"/axis/GP/Welcome.jws";
        // Widgets must exist before initialize, because it writes into lblName1 and logPane.
        initComponents();
        initialize();
    }
    
    /**
     * Runs the same search as the GriF Providers button and reports any exception that escapes it
     * as a network error in the log.
     */
    public void actionPerformed(ActionEvent evt){
        try {
        btnSearchActionPerformed(evt);
        }
         catch (Exception e) {
        logPane.append("\nNetwork Error.");
        // Placing the caret at the last character scrolls the log to its end; this is safe here
        // only because text was just appended, so the length is at least one.
        logPane.setCaretPosition(logPane.getText().length() - 1); 
        }
    }

    private void initComponents() {                            
        jPanel1 = new javax.swing.JPanel();
        btnSearch = new javax.swing.JButton();
        lblSet = new javax.swing.JLabel();
        txtSet = new javax.swing.JTextField();
        btnSet = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();
        btnSave = new javax.swing.JButton();
        btnClear = new javax.swing.JButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        logPane = new javax.swing.JTextArea();
        btnExit = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel63 = new javax.swing.JLabel();
        lblName1 = new javax.swing.JLabel();

        setPreferredSize(new java.awt.Dimension(850, 525));
        // With a null layout every component is placed by the setBounds calls below, so moving or
        // resizing one means editing its coordinates by hand.
        setLayout(null);

        jPanel1.setBorder(new javax.swing.border.MatteBorder(null));
        jPanel1.setLayout(null);

        btnSearch.setFont(new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 11));
        btnSearch.setText("GriF Providers (YP)s List");
        btnSearch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSearchActionPerformed(evt);
            }
        });
        jPanel1.add(btnSearch);
        btnSearch.setBounds(10, 10, 240, 29);

        lblSet.setFont(new java.awt.Font("Monospaced", java.awt.Font.BOLD, 12));
        lblSet.setText(" YP to be used as new Provider:");
        jPanel1.add(lblSet);
        lblSet.setBounds(20, 40, 220, 20);
        jPanel1.add(txtSet);
        txtSet.setBounds(20, 60, 220, 28);

        btnSet.setFont(new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 11));
        btnSet.setText("Set");
        btnSet.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSetActionPerformed(evt);
            }
        });
        jPanel1.add(btnSet);
        btnSet.setBounds(80, 90, 110, 29);

        jLabel3.setFont(new java.awt.Font("Monospaced", java.awt.Font.BOLD, 18));
        jLabel3.setText("YP addresses found:");
        jPanel1.add(jLabel3);
        jLabel3.setBounds(10, 250, 210, 19);

        btnSave.setFont(new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 11));
        btnSave.setText("Save");
        btnSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });
        jPanel1.add(btnSave);
        btnSave.setBounds(710, 380, 100, 29);

        btnClear.setFont(new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 11));
        btnClear.setText("Clear");
        btnClear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnClearActionPerformed(evt);
            }
        });
        jPanel1.add(btnClear);
        btnClear.setBounds(710, 350, 100, 29);

        logPane.setEditable(false);
        logPane.setFont(new java.awt.Font("Monospaced", java.awt.Font.BOLD, 11));
        logPane.setLineWrap(true);
        logPane.setRows(8);
        // Monospaced font with word wrapping keeps the listed host names readable inside the fixed
        // 690 by 140 scroll area.
        logPane.setTabSize(1000);
        logPane.setWrapStyleWord(true);
        logPane.setAutoscrolls(false);
        logPane.setBorder(new javax.swing.border.MatteBorder(null));
        jScrollPane2.setViewportView(logPane);

        jPanel1.add(jScrollPane2);
        jScrollPane2.setBounds(10, 270, 690, 140);

        add(jPanel1);
        jPanel1.setBounds(20, 70, 810, 430);

        btnExit.setFont(new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 11));
        btnExit.setText("Logout");
        btnExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnExitActionPerformed(evt);
            }
        });
        add(btnExit);
        btnExit.setBounds(750, 30, 80, 29);

        add(jSeparator1);
        jSeparator1.setBounds(20, 60, 810, 40);

        jLabel63.setFont(new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 14));
        jLabel63.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Images/client.png")));
        jLabel63.setText("Signed in as:");
        add(jLabel63);
        jLabel63.setBounds(30, 10, 160, 50);

        lblName1.setFont(new java.awt.Font("Monospaced", java.awt.Font.BOLD, 14));
        add(lblName1);
        lblName1.setBounds(200, 10, 200, 50);

        // Runs after every component has been added, so the panel's accessible context is already
        // in place.
        getAccessibleContext().setAccessibleName("");
    }

    /**
     * Stores the typed provider as the endpoint property and rewrites compchem.prop in the working
     * directory; the running panel keeps its old values, so the new endpoint only takes effect
     * after a restart.
     */
    private void btnSetActionPerformed(java.awt.event.ActionEvent evt) {                                              
    String yp = txtSet.getText();
    if (yp.length() > 0){   
        try {
            // Starts from the existing configuration so that other properties survive when the
            // file is rewritten.
            Properties config = YattecConfigurator.load();
            config.setProperty("endpoint",yp);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream("compchem.prop")) {
                config.store(out,"This file has been auto-generated by GriF YC.");
            }
            logPane.append("\nYP that will be used to run has been set to: "+yp+".\n\nThe COMPCHEM configuration file compchem.prop has been also created/updated.\nYou must exit from YC and restart in order to load the new configuration.\n");
            logPane.setCaretPosition(logPane.getText().length() - 1); 
            }
            catch (Exception e) {
                System.err.println(e);
                logPane.append("\nError: " + e.getMessage() + "\n");
                logPane.setCaretPosition(logPane.getText().length() - 1); 
            } 
        } else {
          // An empty text field writes nothing and only logs this message.
          logPane.append("\nError: YP Name is not specified.\n");
          logPane.setCaretPosition(logPane.getText().length() - 1); 
        }
    } 

    /**
     * Writes the whole log text to the chosen file after the user approves the dialog; cancelling
     * does nothing.
     */
    private void btnSaveActionPerformed(java.awt.event.ActionEvent evt) {                                              
        int result = fileSaveChooser.showSaveDialog(this);
        if (result == JFileChooser.APPROVE_OPTION){
            File f = fileSaveChooser.getSelectedFile();
            try (FileWriter fw = new FileWriter(f.toString())) {
                // The newline is appended before writing, so the saved file ends with it, while
                // the confirmation line added after the write appears only on screen.
                logPane.append("\n");
                logPane.write(fw);
                fw.close();
                logPane.append("Information has been saved in: "+f.getName()+"\n");
                logPane.setCaretPosition(logPane.getText().length() - 1); 
            } catch (Exception e) {
                System.err.println(e);
                logPane.append("\nError: " + e.getMessage() + "\n");
                logPane.setCaretPosition(logPane.getText().length() - 1); 
            }
        }     
    }                                             

    private void btnClearActionPerformed(java.awt.event.ActionEvent evt) {                                              
        // Empties the log area; later appends start again from an empty text.
        logPane.setText(""); 
    }                                              

    /**
     * Closes the whole JVM, not just this panel, and only when the user confirms with OK.
     */
    private void btnExitActionPerformed(java.awt.event.ActionEvent evt) {                                              
    int sel = JOptionPane.showConfirmDialog(null, 
                        "This operation will close YC.", "Exiting...", 
                        JOptionPane.OK_CANCEL_OPTION, 
                        JOptionPane.WARNING_MESSAGE);
        if (sel == JOptionPane.OK_OPTION)
            System.exit(0);
            }                                                                                      


    /*
        Fetch the user's display name from the Welcome web service
    */
    private void initialize() {
    // Any exception here, including a malformed reply, is reported as a network error and leaves
    // the name label blank.
    try{
        WSname = "Welcome";
        Service service = new Service();
        Call call = (Call) service.createCall();
        call.setTargetEndpointAddress(new java.net.URL(endpoint_welcome));
        call.setOperationName("welcome");
        call.addParameter("key",      XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
        call.addParameter("username", XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
        call.addParameter("pwd",      XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
        call.addParameter("WSname",   XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
        call.setReturnType(XMLType.XSD_STRING);
        // The reply is either the text NOT OK or a name of the form First.Last.
        String exit = (String) call.invoke(new Object[]{key, username, pwd, WSname});
        if (!exit.equals("NOT OK")){
            // Splitting on a literal dot turns First.Last into First and Last, shown as First
            // Last; a reply with no dot has no second element, so name[1] throws and the catch
            // below logs a network error.
            String name[] = exit.split("\\.");
            String first = name[0];
            String last  = name[1];
            lblName1.setText(first+" "+last);
        } else {
              // Any reply equal to NOT OK shows this fixed text instead of a name.
              lblName1.setText("MITM. You have been logged.");
        }    
      } catch (Exception e) {
        logPane.append("\nNetwork Error.");
        logPane.setCaretPosition(logPane.getText().length() - 1); 
    }  
    } 

    /**
     * Queries the registry on the calling thread while the Task runs separately, then prints one
     * line per binding found.
     */
    private void btnSearchActionPerformed(java.awt.event.ActionEvent evt) {                                          
        String serviceKey = "";
        String keyword = "GriF";
        String addr = "";
        try {
        // The wait cursor set here is cleared by Task.done, or by the catch block if the query
        // fails.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        Task task = new Task();
        task.execute();
        UDDIProxy proxy= new UDDIProxy();
        proxy.setInquiryURL(inquiryURL);
        proxy.setPublishURL(publishURL);
        Vector names = new Vector();
        names.add(new Name(keyword));
        FindQualifiers findQualifiers = new FindQualifiers();
        Vector qualifier = new Vector();
        // With caseSensitiveMatch the service name must match GriF with exactly this
        // capitalisation.
        qualifier.add(new FindQualifier("caseSensitiveMatch"));
        findQualifiers.setFindQualifierVector(qualifier);
        // The final argument limits the registry reply to at most five services; find_binding
        // below uses the same limit for bindings per service.
        ServiceList serviceList =  proxy.find_service(businessKey, names, null, null, findQualifiers, 5);
        Vector serviceInfoVector = serviceList.getServiceInfos().getServiceInfoVector();
        for(int i=0; i<serviceInfoVector.size(); i++) {
            ServiceInfo serviceInfo = (ServiceInfo)serviceInfoVector.elementAt(i);
            serviceKey = serviceInfo.getServiceKey();
            BindingDetail bindingDetail = proxy.find_binding(findQualifiers, serviceKey, null, 5);
            Vector bindingTemplateVector = bindingDetail.getBindingTemplateVector();
            for (int j=0; j<bindingTemplateVector.size(); j++) {
                BindingTemplate bindingTemplate = (BindingTemplate)bindingTemplateVector.elementAt(j);
                AccessPoint accessPoint = bindingTemplate.getAccessPoint();
                addr = accessPoint.getText();
                String host[] = addr.split("/");
                logPane.append("\n-> "+host[2]+"\n");
                logPane.setCaretPosition(logPane.getText().length() - 1); 
            }
        }
        } catch (Exception e) {
        logPane.append("\nNetwork Error.");
        logPane.setCaretPosition(logPane.getText().length() - 1); 
        // Resets the cursor straight away on failure rather than waiting for the Task to finish.
        setCursor(null);
        }
    }              

   
    /**
     * Created a new SwingWorker to make this thread run in background
     **/
    class Task extends SwingWorker<Void, Void> {
            /**
             * Raises the worker's progress by random steps of 0 to 9, capped at 100, until the
             * total reaches 100; a step of 0 leaves it unchanged, so the number of passes varies.
             */
            public Void doInBackground() {
            Random random = new Random();
            int progress = 0;
            setProgress(0);
            while (progress < 100) {
                try {
                    Thread.sleep(random.nextInt(1));
                } catch (Exception e) { 
                    System.err.println(e);
                 }
                progress += random.nextInt(10);
                setProgress(Math.min(progress, 100));
            }
            return null;
        } 
         /**
          * Runs on the event dispatch thread after doInBackground returns and restores the default
          * cursor on the enclosing panel.
          */
         public void done() {
            YattecUddi.this.setCursor(null);
        }
    }
    // Variables declaration - do not modify                     
    private javax.swing.JButton btnClear;
    private javax.swing.JButton btnExit;
    private javax.swing.JButton btnSave;
    private javax.swing.JButton btnSearch;
    private javax.swing.JButton btnSet;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel63;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JLabel lblName1;
    private javax.swing.JLabel lblSet;
    /**
     * Shared output area that every handler writes its results and errors into.
     */
    private javax.swing.JTextArea logPane;
    private javax.swing.JTextField txtSet;
    // End of variables declaration                   
}
