/*
 * Swing panel that lets a signed-in user check a remote grid system, list their jobs, delete a job
 * and download a finished job's results, talking to several SOAP services through Apache Axis. The
 * constructor builds the endpoint URLs, lays out the widgets and then calls the welcome service to
 * show the user's name. Each button handler builds its own Axis Call, sends the stored username,
 * pwd, key and a WSname tag, and reports the outcome by appending to logPane. The job-list
 * handlers fill four parallel arrays indexed like the list rows, and the selection, delete and
 * results handlers read them by the selected index. A Task worker is started around the longer
 * calls so the wait cursor is cleared when it finishes.
 */
package GriF;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.border.MatteBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.encoding.ser.JAFDataHandlerDeserializerFactory;
import org.apache.axis.encoding.ser.JAFDataHandlerSerializerFactory;

public class YattecMng extends JPanel {
	/**
	 * Required suffix of the results file name, compared after trim() when results are saved.
	 */
	private String ext = "";
	/**
	 * Credentials sent as parameters with every service call; they are set once in the constructor
	 * and never changed here.
	 */
	private String key = "";
	private String username = "";
	private String pwd = "";
	/**
	 * Operation tag sent as the WSname parameter; each handler overwrites it just before its own
	 * call, so its value only matters inside that handler.
	 */
	private String WSname = "";
	/**
	 * The welcome endpoint is built from loginhost while the other four use endpoint, so login and
	 * job services may sit on different hosts.
	 */
	private String endpoint_welcome="";
	private String endpoint_framework = "";
	private String endpoint_DB = "";
	private String endpoint_CL_GriF = "";
	private String endpoint_result = "";
	/**
	 * Two separate choosers, each starting in the working directory, so the save-log and results
	 * dialogs keep their own last folder.
	 */
	private JFileChooser fileSaveChooser =   new JFileChooser(System.getProperty("user.dir"));
	private JFileChooser fileResultChooser =   new JFileChooser(System.getProperty("user.dir"));
	/**
	 * Backs jList1; Refresh and Delete clear it before reloading from the select call.
	 */
	private DefaultListModel listModeljobs = new DefaultListModel();
	/**
	 * Set to false by a "NOT OK" delete reply and never set back to true in this class, so after
	 * that every later delete skips the list reload.
	 */
	private boolean run=true;
	/**
	 * Parallel arrays filled from the select reply; index i describes row i of listModeljobs, and
	 * they stay null until the first successful load.
	 */
	private String [] descr=null;
	private String [] url =null;
	private String [] uri=null;
	private String [] status = null;
	
	public YattecMng( String ext, String key, String endpoint,String username, String pwd,String loginhost) {
		this.ext = ext;
		this.key = key;
		this.username=username;
		this.pwd=pwd;
		endpoint_welcome = "https://" + loginhost + "/axis/GP/Welcome.jws";
		endpoint_framework = "https://" + endpoint + "/axis/GP/GriFStatus.jws";
		endpoint_DB = "https://" + endpoint + "/axis/GP/DB.jws";
		endpoint_result = "https://" + endpoint + "/axis/GP/Result.jws";
		endpoint_CL_GriF = "https://" + endpoint + "/axis/GP/ClearGriF.jws";
		
		initComponents();
		// Single selection makes getSelectedIndex name exactly one job, which every handler uses
		// to index the parallel arrays.
		jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		initialize();
		
	}
	private void initComponents() {
	
		btnExit = new JButton();
		jLabel4 = new JLabel();
		lblName1 = new JLabel();
		jSeparator1 = new JSeparator();
		jPanel1 = new JPanel();
		jLabel5 = new JLabel();
		btnSave = new JButton();
		btnRefresh = new JButton();
		btnStatus = new JButton();
		txtStatus = new JTextField();
		jScrollPane2 = new JScrollPane();
		logPane = new JTextArea();
		btnDelete = new JButton();
		btnClear = new JButton();
		jScrollPane3 = new JScrollPane();
		jTextArea1 = new JTextArea();
		jScrollPane1 = new JScrollPane();
		jList1 = new JList();
		jLabel1 = new JLabel();
		btnResult = new JButton();

		
		setPreferredSize(new java.awt.Dimension(850, 525));
		// With a null layout each widget is placed only by its setBounds call, so moving or
		// resizing one means editing its numbers by hand.
		setLayout(null);
		
		btnExit.setFont(new Font("Monospaced", Font.PLAIN, 11));
		btnExit.setText("Logout");
		btnExit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnExitActionPerformed(evt);
			}
		});
		add(btnExit);
		btnExit.setBounds(750,30 , 80, 29);

		jLabel4.setFont(new Font("Monospaced", Font.PLAIN, 14));
		jLabel4.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Images/client.png")));
		jLabel4.setText("Signed in as:");
		add(jLabel4);
		jLabel4.setBounds(30, 10, 160, 50);

		lblName1.setFont(new Font("Monospaced", Font.BOLD, 14));
		add(lblName1);
		lblName1.setBounds(200, 10, 230, 50);
		add(jSeparator1);
		jSeparator1.setBounds(20, 60, 810, 20);

		jPanel1.setBorder(new MatteBorder(null));
		jPanel1.setLayout(null);

		jLabel5.setFont(new Font("Monospaced", Font.BOLD, 18));
		jLabel5.setText("Information:");
		jPanel1.add(jLabel5);
		jLabel5.setBounds(10, 250, 132, 19);

		btnSave.setFont(new Font("Monospaced", Font.PLAIN, 11));
		btnSave.setText("Save");
		btnSave.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnSaveActionPerformed(evt);
			}
		});
		jPanel1.add(btnSave);
		btnSave.setBounds(710, 380, 100, 29);

		btnRefresh.setFont(new Font("Monospaced", Font.PLAIN, 11));
		btnRefresh.setText("Refresh");
		btnRefresh.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnRefreshActionPerformed(evt);
			}
		});
		jPanel1.add(btnRefresh);
		btnRefresh.setBounds(10, 180, 100, 29);

		btnStatus.setFont(new Font("Monospaced", Font.PLAIN, 11));
		btnStatus.setText("<html><p align=\"center\">&nbsp;System Status<p/></html>");
		btnStatus.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnStatusActionPerformed(evt);
			}
		});
		jPanel1.add(btnStatus);
		btnStatus.setBounds(710, 270, 100, 50);
		jPanel1.add(txtStatus);
		txtStatus.setBounds(710, 320, 100, 28);

		logPane.setEditable(false);
		logPane.setFont(new Font("Monospaced", Font.BOLD, 11));
		logPane.setLineWrap(true);
		logPane.setRows(8);
		logPane.setTabSize(1000);
		logPane.setWrapStyleWord(true);
		logPane.setBorder(new MatteBorder(null));
		jScrollPane2.setViewportView(logPane);

		jPanel1.add(jScrollPane2);
		jScrollPane2.setBounds(10, 270, 690, 140);

		btnDelete.setFont(new Font("Monospaced", Font.BOLD, 14));
		btnDelete.setForeground(Color.RED);
		btnDelete.setText("Delete");
		btnDelete.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnDeleteActionPerformed(evt);
			}
		});
		jPanel1.add(btnDelete);
		btnDelete.setBounds(410, 180, 120, 50);

		btnClear.setFont(new Font("Monospaced", Font.PLAIN, 11));
		btnClear.setText("Clear");
		btnClear.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnClearActionPerformed(evt);
			}
		});
		jPanel1.add(btnClear);
		btnClear.setBounds(710, 350, 100, 29);

		jTextArea1.setColumns(20);
		jTextArea1.setEditable(false);
		jTextArea1.setLineWrap(true);
		jTextArea1.setRows(2);
		jTextArea1.setTabSize(150);
		jTextArea1.setWrapStyleWord(true);
		jScrollPane3.setViewportView(jTextArea1);

		jPanel1.add(jScrollPane3);
		jScrollPane3.setBounds(660, 30, 150, 150);

		jList1.setBorder(BorderFactory.createTitledBorder("Grid Jobs:"));
		// This listener also fires when the model is cleared, which lands in the empty-selection
		// branch and blanks the description.
		jList1.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
				jList1ValueChanged(evt);
			}
		});
		jScrollPane1.setViewportView(jList1);

		jPanel1.add(jScrollPane1);
		jScrollPane1.setBounds(10, 10, 640, 170);

		jLabel1.setText("   Job Description:");
		jPanel1.add(jLabel1);
		jLabel1.setBounds(680, 10, 120, 16);

		btnResult.setFont(new Font("Monospaced", Font.BOLD, 14));
		btnResult.setForeground(Color.RED);
		btnResult.setText("Get Results");
		btnResult.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnResultActionPerformed(evt);
			}
		});
		jPanel1.add(btnResult);
		btnResult.setBounds(530, 180, 120, 50);

		add(jPanel1);
		jPanel1.setBounds(20, 70, 810, 430);

	}
	/**
	 * Asks the status service for a code and shows it as the colour of txtStatus plus a line in
	 * the log.
	 */
	private void btnStatusActionPerformed(ActionEvent evt) {
		// Starts at 6, outside the codes 0 to 5 handled below, so when the call fails none of the
		// branches adds a second message after the network error.
		Integer result=6;
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// The worker's done() clears the wait cursor set just above, so the cursor is reset even
		// on the success path, which does not reset it itself.
		Task task = new Task();
		task.execute();
		WSname = "GriFStatus";

		try {
			Service service = new Service();
			Call call = (Call) service.createCall();
			call.setTargetEndpointAddress( new java.net.URL(endpoint_framework) );
			call.setOperationName("status");
			call.addParameter( "WSname", XMLType.XSD_STRING, ParameterMode.IN);
			call.setReturnType(XMLType.XSD_INT);
			result = (Integer) call.invoke(new Object[] {WSname});

		} catch (Exception e) {
			txtStatus.setBackground(Color.RED);
			logPane.append("\nNetwork Error.");		
            logPane.setCaretPosition(logPane.getText().length() - 1);
            setCursor(null);
		}
		
		// 0 turns the field green; 1 to 5 turn it red and name the failing part; any other code
		// leaves the colour and log unchanged.
		if (result==0){
			txtStatus.setBackground(Color.GREEN);
			logPane.append("\nSystem ready.");
			logPane.setCaretPosition(logPane.getText().length() - 1);
		} else {
			if (result==1){
				txtStatus.setBackground(Color.RED);
				logPane.append("\nGrid Error: User Interface not available.");
				logPane.setCaretPosition(logPane.getText().length() - 1);
			} else {
				if (result==2){
					txtStatus.setBackground(Color.RED);
					logPane.append("\nGriF Error: GriF Database not available.");
					logPane.setCaretPosition(logPane.getText().length() - 1);
				} else {
					if (result==3){
						txtStatus.setBackground(Color.RED);
						logPane.append("\nGriF Error: GriF Web Services not available.");
						logPane.setCaretPosition(logPane.getText().length() - 1);
					} else {
						if (result==4){
							txtStatus.setBackground(Color.RED);
							logPane.append("\nGrid Error: LCG subsystem not available.");
							logPane.setCaretPosition(logPane.getText().length() - 1);
						} else {
							if (result==5){
								txtStatus.setBackground(Color.RED);
								logPane.append("\nGrid Error: CEs not available.");
								logPane.setCaretPosition(logPane.getText().length() - 1);
							}
						}					
					}
				}
			}
		}
	}

	/**
	 * Writes the whole log text to the chosen file, replacing its contents. A newline is appended
	 * first so the file ends with a line break; the confirmation is appended only after writing,
	 * so it shows in the panel but not in the file.
	 */
	private void btnSaveActionPerformed(ActionEvent evt) {
		int result= fileSaveChooser.showSaveDialog(this);
		if (result == JFileChooser.APPROVE_OPTION){
		      File f = fileSaveChooser.getSelectedFile(); 
		      try (FileWriter fw = new FileWriter (f.toString())){
	                logPane.append("\n");
	                logPane.write( fw );
	                fw.close();
	                logPane.append(  "Information has been saved in: " + f.getName() + "\n" );
	                logPane.setCaretPosition(logPane.getText().length() - 1);
	           }catch (Exception e){
	                // Write failures go to stderr and also to the log with the exception message.
	                System.err.println ( e );
	                logPane.append("\nError: " + e.getMessage() + "\n");
	                logPane.setCaretPosition(logPane.getText().length() - 1);
	           }
		}
	}
	/**
	 * OK ends the whole JVM through System.exit, not only this panel; Cancel or closing the dialog
	 * does nothing.
	 */
	private void btnExitActionPerformed(ActionEvent evt) {
		int sel = JOptionPane.showConfirmDialog(null, "This operation will close YC.",
				"Exiting...", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
		if (sel==JOptionPane.OK_OPTION) {	
			System.exit(0);
		}
	}
	
	/**
	 * Needs a selected row and a Yes answer, then calls delete and, unless the reply was "NOT OK",
	 * reloads the job list with select.
	 */
	private void btnDeleteActionPerformed (ActionEvent evt) {
		if (!jList1.isSelectionEmpty()) {	
			int sel = JOptionPane.showConfirmDialog(null, "This operation will permanently delete the selected job. Are you sure?",
					"Deleting...", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if (sel==JOptionPane.YES_OPTION)	{
			   setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				Task task = new Task();
				task.execute();
				
				WSname="DB:Delete";
		  		try{
					  Service service = new Service();
					  Call call = (Call) service.createCall();
					  call.setTargetEndpointAddress( new java.net.URL(endpoint_DB) );
					  call.setOperationName("delete");
					  call.addParameter(    "username", XMLType.XSD_STRING, ParameterMode.IN);
					  call.addParameter(    "pwd", XMLType.XSD_STRING, ParameterMode.IN);
					  call.addParameter(    "key", XMLType.XSD_STRING, ParameterMode.IN);
					  call.addParameter(    "url_job", XMLType.XSD_STRING, ParameterMode.IN);
					  call.addParameter(    "WSname", XMLType.XSD_STRING, ParameterMode.IN);
				      call.setReturnType(XMLType.XSD_ANYTYPE);
					  // The Object array order must match the addParameter order above. The
					  // selected row's url entry is what names the job; a null reply makes equals
					  // throw, which is reported as a network error.
					  String exit = (String)call.invoke(  new Object[] {username, pwd, key, url[jList1.getSelectedIndex()],WSname});
					  
					  if (exit.equals("NOT OK")) {
						  run=false;
						  logPane.setText( "\nMITM. You have been logged." );
						  logPane.setCaretPosition(logPane.getText().length() - 1);
					  }
		  		} catch( Exception e ) {
		      	logPane.append("\nNetwork Error.");
				logPane.setCaretPosition(logPane.getText().length() - 1);
				setCursor(null);
				// Returning here skips the reload, so after a failed delete the list still shows
				// the old rows.
				return;
		      }
		  		
			  if (run==true) {	
				// The list is cleared before the reload; if the select call then fails, the list
				// stays empty while the arrays keep their old contents.
				listModeljobs.clear();
				try{
					  Service service = new Service();
					  Call call = (Call) service.createCall();
					  call.setTargetEndpointAddress( new java.net.URL(endpoint_DB) );
					  call.setOperationName("select");
					  call.addParameter(    "username", XMLType.XSD_STRING, ParameterMode.IN);
					  call.addParameter(    "pwd", XMLType.XSD_STRING, ParameterMode.IN);
					  call.addParameter(    "key", XMLType.XSD_STRING, ParameterMode.IN);
					  call.addParameter(    "WSname", XMLType.XSD_STRING, ParameterMode.IN);
				      call.setReturnType(XMLType.XSD_ANYTYPE);
				      // Each row is a String array: [0] a field shown by its first 10 characters,
				      // [1] url, [2] uri, [3] status, [4] description.
				      Vector<String[]> exit = (Vector)call.invoke(  new Object[] {username, pwd, key, WSname});
				      
						
					  if (exit.size() == 0) {
						  logPane.append("\nYou have no pending Jobs.");
						  logPane.setCaretPosition(logPane.getText().length() - 1);
					  } else { 
						  // A first row whose first field is "NOTOK" is treated as a refusal and
						  // replaces the whole log text instead of appending.
						  if (exit.elementAt(0)[0].equals("NOTOK")){
							  logPane.setText( "\nMITM. You have been logged." );
							  logPane.setCaretPosition(logPane.getText().length() - 1);
						  } else {
							  descr = new String [exit.size()]; 
							  url = new String [exit.size()]; 
							  uri = new String [exit.size()];
							  status = new String [exit.size()]; 
							  
							  for (int i=0; i<exit.size();i++) {
								  // Row label example: first field "abcdefghijkl", url "u", status
								  // "Done" gives "abcdefghij: u is Done". A first field shorter
								  // than 10 characters makes substring throw, and the catch
								  // reports it as a network error.
								  listModeljobs.addElement(exit.elementAt(i)[0].substring(0, 10) + ": " + exit.elementAt(i)[1] + " is " + exit.elementAt(i)[3]);
								  jList1.setModel(listModeljobs);
								  url [i] = exit.elementAt(i)[1];
								  uri [i] = exit.elementAt (i)[2];
								  status [i] = exit.elementAt (i)[3];
								  descr [i] = exit.elementAt(i)[4];
							  }
							  logPane.append("\nJob successfully deleted.");
							  logPane.setCaretPosition(logPane.getText().length() - 1);
						  }
					  }
				} catch(Exception e){
					logPane.append("\nNetwork Error.");
					logPane.setCaretPosition(logPane.getText().length() - 1);
				}
			}			  		
		  }
		}
		
		else {
			logPane.append("\nPlease select a job from the list.");
			logPane.setCaretPosition(logPane.getText().length() - 1);
		}		 
	}
	/**
	 * Shows the description of the selected job; descr is indexed the same way as the list rows.
	 */
	private void jList1ValueChanged(ListSelectionEvent evt) {
		if (!jList1.isSelectionEmpty()) {
			jTextArea1.setText(descr[jList1.getSelectedIndex()]);
		} else {
			jTextArea1.setText("");
		}
	}
	/**
	 * Empties the log and resets the status field to white, the state before any status check.
	 */
	private void btnClearActionPerformed(ActionEvent evt) {
		logPane.setText( "" );
		txtStatus.setBackground(Color.WHITE);

	}
	/**
	 * Reloads the job list; it also re-enables the Delete and Get Results buttons that a results
	 * download disables.
	 */
	private void btnRefreshActionPerformed(ActionEvent evt) {
		WSname="DB:Refresh";
		listModeljobs.clear();
		btnResult.setEnabled(true);
		btnDelete.setEnabled(true);
	
		try{
			  Service service = new Service();
			  Call call = (Call) service.createCall();
			  call.setTargetEndpointAddress( new java.net.URL(endpoint_DB) );
			  call.setOperationName("select");
			  call.addParameter(    "username", XMLType.XSD_STRING, ParameterMode.IN);
			  call.addParameter(    "pwd", XMLType.XSD_STRING, ParameterMode.IN);
			  call.addParameter(    "key", XMLType.XSD_STRING, ParameterMode.IN);
			  call.addParameter(    "WSname", XMLType.XSD_STRING, ParameterMode.IN);
		      call.setReturnType(XMLType.XSD_ANYTYPE);
		      Vector<String[]> exit = (Vector)call.invoke(  new Object[] {username, pwd, key, WSname});

			  // An empty reply is reported as no pending jobs and leaves the arrays as they were,
			  // but the list is already empty, so no stale row can be selected.
			  if (exit.size() == 0){
				  logPane.append("\nYou have no pending Jobs.");
				  logPane.setCaretPosition(logPane.getText().length() - 1);
			  } else {
				  if (exit.elementAt(0)[0].equals("NOTOK")) {
					  logPane.setText( "\nMITM. You have been logged." );
					  logPane.setCaretPosition(logPane.getText().length() - 1);
				  } else {
					  // Arrays are sized to the reply so index i lines up with the i-th row added
					  // to the model below.
					  descr = new String [exit.size()];
					  url = new String [exit.size()]; 
					  uri = new String [exit.size()]; 
					  status = new String [exit.size()]; 
					  for (int i=0; i<exit.size();i++) {
						  listModeljobs.addElement(exit.elementAt(i)[0].substring(0, 10) + ": " + exit.elementAt(i)[1] + " is " + exit.elementAt(i)[3]);
						  jList1.setModel(listModeljobs);
						  url [i] = exit.elementAt(i)[1];
						  uri [i] = exit.elementAt(i)[2];
						  status [i] = exit.elementAt (i)[3];
						  descr [i] = exit.elementAt(i)[4];
					  }
					  logPane.append("\nJobs List updated.");
					  logPane.setCaretPosition(logPane.getText().length() - 1); 
				  }
			  }
		} catch( Exception e ) {
			logPane.append("\nNetwork Error.");
			logPane.setCaretPosition(logPane.getText().length() - 1);
			setCursor(null);
		}
	}
	/**
	 * Downloads the results of a selected job whose status is "Done" into a user-chosen file, then
	 * asks the grid to clear them.
	 */
	private void btnResultActionPerformed(ActionEvent evt) {
		if (!jList1.isSelectionEmpty()) {
			// The status must equal "Done" exactly; any other value only logs a message.
			if (status[jList1.getSelectedIndex()].equals("Done")){	
				int res = JOptionPane.showConfirmDialog(null, "This operation will subsequently allows the cancellation of these results from the Grid" +
						"\nsaving them in a local filename that you will be requested to specify. Do you want to proceed?",
						"Retrieving Results...", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				if (res==JOptionPane.YES_OPTION) {
					int result= fileResultChooser.showDialog(this, "Set and Retrieve");
		
					if (result == JFileChooser.APPROVE_OPTION){
					      File f = fileResultChooser.getSelectedFile(); 
					      // The suffix check uses ext from the constructor, trimmed: with ext "
					      // .tar.gz", "run1.tar.gz" passes and "run1.TGZ" is refused with the
					      // warning dialog.
					      if (f.getName().endsWith(ext.trim())) {
						      String date = "";
						      String myuri = uri[jList1.getSelectedIndex()];
							  Calendar cal = Calendar.getInstance();
							  // Fourteen digits, year through second; the same string is sent to
							  // both the get and the clear calls.
							  SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
							  date= sdf.format(cal.getTime());
					     	  WSname="Result";

							  setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							  Task task = new Task();
							  task.execute();

							  try{
							      Service service = new Service();
							      Call call = (Call) service.createCall();
							      call.setTimeout(new Integer(0));
							      call.setTargetEndpointAddress( new java.net.URL(endpoint_result) );
							      call.setOperationName(new QName("Result","get"));
							      QName qnameAttachment = new QName("Result","DataHandler");
							      // Registering the JAF serializer pair lets the reply attachment
							      // come back as a DataHandler, which the cast below needs.
							      call.registerTypeMapping(DataHandler.class, qnameAttachment, JAFDataHandlerSerializerFactory.class, JAFDataHandlerDeserializerFactory.class);
							      call.setReturnType(qnameAttachment);
							      call.addParameter("username", XMLType.XSD_STRING, ParameterMode.IN);							      
							      call.addParameter("pwd", XMLType.XSD_STRING, ParameterMode.IN);
							      call.addParameter    ("key", XMLType.XSD_STRING, ParameterMode.IN );
							      call.addParameter("WSname", XMLType.XSD_STRING, ParameterMode.IN);
							      call.addParameter    ("uri", XMLType.XSD_STRING, ParameterMode.IN );
							      call.addParameter    ("date", XMLType.XSD_STRING, ParameterMode.IN );
							      // Argument order must match the six addParameter calls:
							      // username, pwd, key, WSname, uri, date.
							      DataHandler ret = (DataHandler)call.invoke(new Object[]{username, pwd, key, WSname, myuri, date});			      
								  try (FileOutputStream fos = new FileOutputStream(f)){
										ret.writeTo(fos);
										fos.close();
										
											// An empty file counts as a failed download: buttons
											// stay enabled, clear is not called and a network
											// error is logged.
											if (f.length()>0){
										    	btnDelete.setEnabled(false);
										    	btnResult.setEnabled(false);										    	
												logPane.append(  "\n\nThe results of the job " + url[jList1.getSelectedIndex()] + 
									       		" have been saved in " + f.getName() +  ".\n" );
												logPane.setCaretPosition(logPane.getText().length() - 1);
									       		// The clear call takes its parameters in a different
									       		// order from get: date, url, uri, username, pwd,
									       		// key, WSname; its returned string is not read.
									       		WSname="ClearGriF";

									       		Service svc = new Service();
										       	Call cl = (Call) svc.createCall();
										       	cl.setTargetEndpointAddress( new java.net.URL(endpoint_CL_GriF) );
										       	cl.setOperationName("clear");
										       	cl.addParameter(    "date", XMLType.XSD_STRING, ParameterMode.IN);
										       	cl.addParameter(    "url", XMLType.XSD_STRING, ParameterMode.IN);
										       	cl.addParameter(    "uri", XMLType.XSD_STRING, ParameterMode.IN);
										       	cl.addParameter(    "username", XMLType.XSD_STRING, ParameterMode.IN);
										       	cl.addParameter(    "pwd", XMLType.XSD_STRING, ParameterMode.IN);
												cl.addParameter    ("key", XMLType.XSD_STRING, ParameterMode.IN );
												cl.addParameter(    "WSname", XMLType.XSD_STRING, ParameterMode.IN);
												cl.setReturnType(XMLType.XSD_STRING);
												cl.invoke(  new Object[] {date, url[jList1.getSelectedIndex()], uri[jList1.getSelectedIndex()], username, pwd, key,WSname});
											} else {
												logPane.append("\n\nNetwork Error.");
												logPane.setCaretPosition(logPane.getText().length() - 1);
											}
									}catch (Exception e){
										logPane.append("\nError: " + e.getMessage());
										logPane.setCaretPosition(logPane.getText().length() - 1);
									}
	      			  			}catch (Exception e) {
						          logPane.append("\nNetwork Error.");
						          logPane.setCaretPosition(logPane.getText().length() - 1);
						          setCursor(null);
						        }
					        // Once a valid file name was chosen, both buttons end up disabled
					        // whatever the outcome; only Refresh enables them again.
					        btnDelete.setEnabled(false);
							btnResult.setEnabled(false);
					      } else {			
					    	  JOptionPane.showMessageDialog(null, "According to the results format, you must choose a file name ending with .tar.gz (Compressed TAR Format extension, lowercase)." +
										    	  "\nPlease try again choosing a correct file name.", "Choosing the results file name...", JOptionPane.WARNING_MESSAGE);					    	  
					      }
					 }
				 }
			} else {
				logPane.append  ( "\nThe job status is not 'Done'.");
				logPane.setCaretPosition(logPane.getText().length() - 1);				
			}
		}
		else {
			logPane.append("\nPlease select a job from the list.");
		    logPane.setCaretPosition(logPane.getText().length() - 1);
		}
	}
	/**
	 * Calls the welcome service once at construction and shows the returned name in lblName1.
	 */
	private void initialize() {
		try{
			WSname="Welcome";
			Service service = new Service();
			Call call = (Call) service.createCall();
			call.setTargetEndpointAddress( new java.net.URL(endpoint_welcome) );
			call.setOperationName("welcome");
			call.addParameter    ("key", XMLType.XSD_STRING, ParameterMode.IN );
			call.addParameter    ("username", XMLType.XSD_STRING, ParameterMode.IN);
			call.addParameter    ("pwd", XMLType.XSD_STRING, ParameterMode.IN);
			call.addParameter("WSname", XMLType.XSD_STRING, ParameterMode.IN);
		    call.setReturnType(XMLType.XSD_STRING);
			// Here key comes first, unlike the other services; the array order must follow the
			// addParameter calls above.
			String exit = (String)call.invoke(new Object[]{key, username, pwd, WSname});
			if (!exit.equals("NOT OK")) {
				// The reply is split on dots, e.g. "first.last" shows as "first last"; a reply
				// with no dot makes name[1] throw, which is reported as a network error.
				String [] name=exit.split("\\.");
				String first=name[0];
				String last=name[1];
				lblName1.setText(first + " " + last);
			} else {
				// A "NOT OK" reply is shown in the name label, not in the log.
				lblName1.setText("MITM. You have been logged."); 
			}
	     } catch( Exception ex ) {
			logPane.append("\nNetwork Error.");
			logPane.setCaretPosition(logPane.getText().length() - 1);
	     }
	}
	/**
	 * Background worker that only counts a progress value up to 100; it does no real work and
	 * exists for its done() callback.
	 */
	class Task extends SwingWorker<Void, Void> {

		@Override
		public Void doInBackground() {
			Random random = new Random();
			int progress = 0;
			setProgress(0);
			// Each pass adds 0 to 9, and the value is capped because setProgress accepts only 0 to
			// 100: 95 plus 7 gives 102, sent as 100, which ends the loop.
			while (progress < 100) {
				try {
					Thread.sleep(random.nextInt(1));
				} catch (Exception e){System.err.println (e);}
				progress += random.nextInt(10);
				setProgress(Math.min(progress, 100));
			}
			return null;
		}
		@Override
		public void done() {			
			setCursor(null);
		}
	}

// Variables declaration - do not modify
	private JButton btnClear;
	private JButton btnDelete;
	private JButton btnExit;
	private JButton btnRefresh;
	private JButton btnResult;
	private JButton btnSave;
	private JButton btnStatus;
	private JLabel jLabel1;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JList jList1;
	private JPanel jPanel1;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JScrollPane jScrollPane3;
	private JSeparator jSeparator1;
	private JTextArea jTextArea1;
	private JLabel lblName1;
	private JTextArea logPane;
	private JTextField txtStatus;
// End of variables declaration
}
