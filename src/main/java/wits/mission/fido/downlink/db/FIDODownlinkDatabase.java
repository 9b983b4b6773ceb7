/*
 * Finds FIDO science files under a results directory tree and turns each one into the mission
 * state and viewable content the downlink side displays. getDBFilesForEDRs walks the tree through
 * searchForEDRs, groupEDRsIntoDatasets wraps each found file in a dataset of its own, and
 * importMissionState and createDataState then read settings and build image content by file name.
 * createTerrainDataState adds terrain content when a range file sits beside a left image's data
 * file. populateTypeToMapping registers the FIDO WDML mapping under FIDO_WDML_TYPE in the shared
 * Database.typeToMapping table, and getWDMLMapping caches whatever Database returns for that type
 * in a static field.
 */
package wits.mission.fido.downlink.db;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Iterator;
import java.util.Vector;

import org.exolab.castor.mapping.Mapping;

import wits.core.common.content.Content;
import wits.core.common.db.Database;
import wits.core.common.db.WITSFileFilter;
import wits.core.common.debug.Trace;
import wits.core.common.state.JMissionState;
import wits.core.common.xmlutil.JDBFile;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.downlink.content.JDataset;
import wits.core.downlink.content.JTerrainContent;
import wits.core.downlink.db.DataStateManager;
import wits.core.downlink.db.DownlinkDatabase;
import wits.core.downlink.wdml.gen.DatasetFile;
import wits.core.downlink.wdml.gen.ImageContent;
import wits.mission.fido.FIDO;
import wits.mission.fido.common.db.FIDODatabase;
import wits.mission.fido.common.state.FIDOJMissionState;
import wits.mission.fido.downlink.content.FIDOImageContent;

 /** The FIDODownlinkDatabase handles importing FIDO science content into WITS for viewing.
  */
public class FIDODownlinkDatabase extends DownlinkDatabase
{
    private static final String cvsid = "$Id: FIDODownlinkDatabase.java,v 1.26 2003/08/28 00:40:04 jdoe Exp $";

    // WDML File type
    public static final int FIDO_WDML_TYPE = 2100;

    /**
     * Not final, so it can be reassigned, but SITES_DIRECTORY is computed from it once at class
     * initialization and does not follow a later change; getDBFilesForEDRs and
     * getDownlinkDatabaseDirectory read the current value on each call.
     */
    public static String RESULTS_DIRECTORY = "results";
	
    public static String SITES_DIRECTORY = RESULTS_DIRECTORY + File.separator + "sites";

    /**
     * Matches names ending in ".wdml" and carries the type code FIDO_WDML_TYPE, the same key
     * populateTypeToMapping uses for the WDML mapping.
     */
    public static final WITSFileFilter FIDO_WDML_FILTER =
        new WITSFileFilter.ExtensionFilter("WDML Datastate Files", ".wdml", 
                                           FIDO_WDML_TYPE);

    public static final String FIDO_WDML_MAPPING_RESOURCE = 
        "/wits/mission/fido/downlink/content/FIDOWDMLMapping.xml";


    public final static int COMMAND_RESULTS_TYPE_1 = 2101;
    public final static int COMMAND_RESULTS_TYPE_2 = 2102;
    
    /**
     * Both parts must match, so a file qualifies only if it ends in ".info" and its name starts
     * with "20".
     */
    public final static WITSFileFilter COMMAND_RESULTS_FILTER = new WITSFileFilter.ExtensionFilter("Info files", ".info", COMMAND_RESULTS_TYPE_1).and(new WITSFileFilter.StartsWithFilter("timestamp", "20", COMMAND_RESULTS_TYPE_2));
    
    public final static int APXS_TYPE_1 = 2103;
    public final static int APXS_TYPE_2 = 2104;
    
    /**
     * A file must both end in ".jpg" and start with "alpha", so "alpha12.jpg" matches while
     * "alpha12.txt" and "beta.jpg" do not; searchForEDRs lists each directory with this filter.
     */
    public final static WITSFileFilter APXS_FILTER = new WITSFileFilter.ExtensionFilter("APXS files", ".jpg", APXS_TYPE_1).and( new WITSFileFilter.StartsWithFilter("alpha", "alpha", APXS_TYPE_2 ));
    
    public final static int MOESSBAUER_TYPE_1 = 2105;
    public final static int MOESSBAUER_TYPE_2 = 2106;
    
    /**
     * Requires a ".jpg" ending together with an "mb06" prefix, the same test createDataState
     * applies by hand when it chooses the image branch.
     */
    public final static WITSFileFilter MOESSBAUER_FILTER = new WITSFileFilter.ExtensionFilter("MOESSBAUER files", ".jpg", MOESSBAUER_TYPE_1 ).and( new WITSFileFilter.StartsWithFilter("mb06", "mb06", MOESSBAUER_TYPE_2));

    public final static int MINITES_TYPE = 2107;
    
    /**
     * A single extension test on "dp.jpg", so any name ending in those six characters matches,
     * with no prefix condition.
     */
    public final static WITSFileFilter MINITES_FILTER = new WITSFileFilter.ExtensionFilter("MINITES files", "dp.jpg", MINITES_TYPE);
    
    /**
     * Shared by every instance and null until getWDMLMapping first runs; once set it is never
     * replaced.
     */
    private static Mapping wdmlMapping;

    /**
     * Keeps directories and drops those that CVSDIR_FILTER matches, so searchForEDRs does not
     * descend into them.
     */
    private static WITSFileFilter directoryFilter = Database.ISDIR_FILTER.and(Database.CVSDIR_FILTER.not());
    /**
     * Both class fields start null and are filled on first use in populateTypeToMapping through
     * classForName, then reused.
     */
    static Class fidoImageContentClass;

    static Class jdbFileClass;




  /** Builds the mission state for an EDR file from the wits.info settings
    * that belong to it.
    *
    * @param edrFile A local EDR file.
    * @return The new mission state
    */
        public JMissionState importMissionState(JDBFile edrFile)
        {
        	// Every JDBFile this class handles or creates uses disposition 1; a file with another
        	// disposition fails the assertion.
        	Trace.assertTrue(edrFile.getDisposition() == 1);
			FIDOJMissionState dsm = new FIDOJMissionState();
			FIDODatabase db = (FIDODatabase)FIDO.getInstance().getDatabase();
			String name = edrFile.getAbsoluteFile().getName();
			JSettingMap settingMap = new JSettingMap();

        	// All ".jpg" branches, including the three named ones, load settings from "wits.info"
        	// in the image's own directory; for example results/sites/s1/alpha3.jpg reads
        	// results/sites/s1/wits.info.
        	if (name.equals("left-bw-hi.jpg"))
        	{
        		String directory=edrFile.getAbsoluteFile().getParent();        	
							String nameWits = directory+File.separator+"wits.info";
							db.addWitsInfoToMissionState(nameWits, settingMap);
							dsm.setSettings(settingMap);
							addMissionIndependentElements(dsm);			
        	}
        		else if (name.equals("left-rgb-hi.jpg"))
        	 {
        			String directory=edrFile.getAbsoluteFile().getParent();
				  	String nameWits = directory+File.separator+"wits.info";
							db.addWitsInfoToMissionState(nameWits, settingMap);
							dsm.setSettings(settingMap);
							addMissionIndependentElements(dsm);	
					 }	
					else if (name.equals("micro.jpg"))
					{
						String directory=edrFile.getAbsoluteFile().getParent();
						String nameWits = directory+File.separator+"wits.info";	
						db.addWitsInfoToMissionState(nameWits, settingMap);
						dsm.setSettings(settingMap);
						addMissionIndependentElements(dsm);	 	 	
					}	
					else if (name.endsWith(".jpg"))
					{
						String directory=edrFile.getAbsoluteFile().getParent();
						String nameWits = directory+File.separator+"wits.info";	
						db.addWitsInfoToMissionState(nameWits, settingMap);
						dsm.setSettings(settingMap);
						addMissionIndependentElements(dsm);	
					}
					else if (name.endsWith(".info"))
					{
						// An ".info" file is itself the settings source, so its own name is joined
						// to its directory instead of "wits.info".
						String directory=edrFile.getAbsoluteFile().getParent();
						String nameWits = directory+File.separator+name;
						db.addWitsInfoToMissionState(nameWits, settingMap);

						dsm.setSettings(settingMap);

						addMissionIndependentElements(dsm);
					}
           			else
            		{
              		// For any other name the mission state is still returned, but without settings
              		// and without the mission-independent fields.
              		Trace.error("Unknown edr type: mission state file not generated for " + name);
           		 }
           return dsm; 
    	}
	    
    
    public Mapping getWDMLMapping()
    {
        if (wdmlMapping == null)
        {
            wdmlMapping = Database.getMappingForFileType(FIDO_WDML_TYPE);
        }

        return wdmlMapping;
    }




    public Vector getDBFilesForEDRs( JDBFile startDirectory )
    {
        Vector edrs = new Vector();

			JDBFile rootDir= null;
			// A null start falls back to the relative RESULTS_DIRECTORY path, so the search then
			// depends on the working directory.
			if(startDirectory !=null)
			{
				rootDir= startDirectory;
			}
			else
			{
      	rootDir = new JDBFile(RESULTS_DIRECTORY, 1);
      }
      
        searchForEDRs( rootDir, edrs );

        return edrs;
    }


    public Vector groupEDRsIntoDatasets(Vector dbFiles)
    {
			Vector edrDatasets = new Vector();
        // For FIDO, each file will be its own dataset...no scalars.

			for (Iterator i = dbFiles.iterator(); i.hasNext();) 
			{
  			JDBFile edrFile  = (JDBFile)i.next();
  			Vector edrDataset = new Vector();
  			edrDataset.add( edrFile );
  			edrDatasets.add( edrDataset );
			}

        return edrDatasets;
    }


   public Content createDataState(Vector rawContentVector)
    {
    	// Only the first element is used, since groupEDRsIntoDatasets puts exactly one file in
    	// each dataset.
    	Trace.assertTrue(rawContentVector.size() > 0);
      JDBFile edrFile = (JDBFile) rawContentVector.get(0);
      Trace.assertTrue(edrFile.getDisposition() == 1);
	    Content dataState = null;
	    
	    System.out.println("Creating data state for EDR: " + edrFile );
      
	    DataStateManager dsm = DataStateManager.getInstance();
	    
	    String name = edrFile.getAbsoluteFile().getName();
			// The file name picks the content type; stereo pairs are keyed by their left image,
			// and the right image is never listed as an EDR by searchForEDRs.
			if (name.equals("left-bw-hi.jpg"))
			{
				FIDOImageContent fidoContent = new FIDOImageContent();
				fidoContent.populateGreyscaleStereoImagePair(edrFile, dsm.getMissionStateForEDRDBFile(edrFile));
				dataState = fidoContent;
    	}
			else if (name.equals("left-rgb-hi.jpg"))
			{
    		FIDOImageContent fidoContent = new FIDOImageContent();
    		fidoContent.populateColorStereoImagePair(edrFile, dsm.getMissionStateForEDRDBFile(edrFile));
    		dataState = fidoContent;
    	}
			else if (name.equals("micro.jpg"))
			{
    		FIDOImageContent fidoContent = new FIDOImageContent();
    		fidoContent.populateImage(edrFile,dsm.getMissionStateForEDRDBFile(edrFile));
    		dataState = fidoContent;
    	}
			else if (name.equals("ipsData.jpg") || (name.startsWith("alpha") && name.endsWith(".jpg")) ||
				(name.startsWith("mb06") && name.endsWith(".jpg")) || name.endsWith("dp.jpg"))
			{
    		// These names match the single images that searchForEDRs collects, which are
    		// ipsData.jpg and the APXS, Moessbauer and MiniTES filter matches, and each becomes a
    		// plain image.
    		FIDOImageContent fidoContent = new FIDOImageContent();
    		fidoContent.populateImage(edrFile, dsm.getMissionStateForEDRDBFile(edrFile));
    		dataState = fidoContent;
    	}
			else if (name.endsWith(".info"))
			{
    		// Info files produce no data state.
    	}
			else
			{
    		// Both this branch and the ".info" branch return null, so callers must allow for
    		// content that was not created.
    		Trace.error("Unknown edr type: data state file not generated for " + name);
    	}
    	
		return dataState;
    }


	/**
	 * Creates the stereo terrain images for the L/R images
	 * @param leftContent The left image content to base the terrain on.
	 * @return The content object, null if can't be done
	 */
    public Content createTerrainDataState(ImageContent leftContent)
    {
		// Stays null when the content has no dataset or when no range file exists beside its data
		// file.
		Content result = null;
		JDBFile imageFile = leftContent.getCorrespondingJDBFile();
	
		// Find the ".vst" file based on the content/dataset
		// (there should only be one)
		if (leftContent.getDatasetCount() > 0)
		{
			// Get the default path for the content
			JDBFile defDbFile = (JDBFile)leftContent.getDataset(0).getDatasetFile(0).getDataFile();
			// The range file is looked for in the folder of the first data file of the first
			// dataset, not in the folder of getCorrespondingJDBFile.
			Trace.assertTrue(defDbFile.getDisposition() == 1);

			File vstFile = null;
			File defFileObj = defDbFile.getAbsoluteFile();
			File folderObject = new File( defFileObj.getParentFile().getPath() );

			// The name is fixed, so only "left-range-1.vst" is used even if other range files are
			// present in that folder.
			vstFile = new File( folderObject.getPath() + '/' + "left-range-1.vst" );

			if( vstFile.exists() )
			{
	    	JTerrainContent terrainContent = new JTerrainContent();
		    JDataset terrainDataset = new JDataset();
		    JDBFile newFile = new JDBFile(1);
		    newFile.setPath(vstFile.getPath());
		    JDataset leftDataSet = (JDataset)leftContent.getDataset(0);
	    	  
		    DatasetFile datasetFile = new DatasetFile();
		    // The range file gets scale 1.0; the scale, frame and product name of the dataset as a
		    // whole come from the left image's dataset when that dataset is present.
		    datasetFile.setScale(1.0f);
		    datasetFile.setDataFile(newFile);
		    terrainDataset.addDatasetFile(datasetFile);
	    	  
		    if ( leftDataSet != null )
		    {
		   		terrainDataset.setScale(leftDataSet.getScale());
		   		terrainDataset.setFrame(leftDataSet.getFrame());
		   		terrainDataset.setProductName(leftDataSet.getProductName());
		    }
    	  
		   	// The terrain keeps the left content's default dataset and instrument name and links
		   	// back to the image file, so it can be matched with the image it was built from.
		   	terrainContent.setDefaultDataset(leftContent.getDefaultDataset());
		    terrainContent.setInstrumentName(leftContent.getInstrumentName());
		    terrainContent.setDataset(terrainDataset);
	    	  
		    terrainContent.addImageContentFile(imageFile);
    	  
	    	result = terrainContent;
			}
		}
    	  
		return result;
    }	 


    public boolean includeInCollection(Content content)
    {
        boolean include = false;
        
        // Any other content type is excluded; FIDO images decide for themselves.
        if (content instanceof FIDOImageContent)
        {
            include = ((FIDOImageContent)content).includeInCollection();
        }
        
        return include;
    }



    public String getDownlinkDatabaseDirectory()
    {
        return RESULTS_DIRECTORY;
    }


    protected void populateTypeToMapping()
    {
        // The parent entries are added first, and the FIDO entry is then put under its own key in
        // the same table.
        super.populateTypeToMapping();

        // The mapping resource is loaded relative to FIDOImageContent; classForName turns a
        // missing class into NoClassDefFoundError, an Error that no catch here handles.
        Mapping wdmlMapping = Content.loadMappingSafely(fidoImageContentClass == null ? (fidoImageContentClass = classForName("wits.mission.fido.downlink.content.FIDOImageContent")) : fidoImageContentClass, FIDO_WDML_MAPPING_RESOURCE);

        try
        {
            // JDBFile's mapping is merged in so data file paths inside WDML content can be read
            // and written; if this throws, the error is logged and the FIDO mapping is still
            // registered without it.
            Content.addToMapping(wdmlMapping,
                                 jdbFileClass == null ? (jdbFileClass = classForName("wits.core.common.xmlutil.JDBFile")) : jdbFileClass,
                                 "/wits/core/common/xmlutil/UtilMapping.xml");
        }
        catch (Exception e)
        {
            Trace.error(e);
        }

        // getWDMLMapping reads its value from Database, not from this local variable, and caches
        // the result on first call.
        Database.typeToMapping.put(new Integer(FIDO_WDML_TYPE), wdmlMapping);
    }


	/**
	 * Fills in the mission-independent fields from the mission state's settings.
	 * 
	 * @param missionState The mission state to add to.
	 */
	private void addMissionIndependentElements(JMissionState missionState)
	{
		// Every missing setting defaults to -1, so a state without settings gets sol, site and
		// position of -1.
		missionState.setSol( missionState.getInt( "roverSolNumber", -1 ) );
		missionState.setSite( missionState.getInt( "roverPanoramaSiteNumber", -1 ) );
		missionState.setPosition( missionState.getInt( "roverLocationSiteNumber", -1 ) );
		// The counter joins site and position with a comma, for example site 3 and position 7 give
		// "3,7", or "-1,-1" when both settings are absent.
		missionState.setMotionCounter(missionState.getSite() + "," + missionState.getPosition());
	
		// The product ID and the acquisition time are both the value getAcquisitionTime derives
		// from the settings.
		missionState.setProductID(FIDOJMissionState.getAcquisitionTime(missionState));
		// The cast requires a FIDOJMissionState; importMissionState always passes one.
		missionState.setInstrumentName(FIDOJMissionState.getInstrumentNameForID(((FIDOJMissionState)missionState).getInt("instID", -1)));

		missionState.setAcquisitionTime(FIDOJMissionState.getAcquisitionTime(missionState));
		// The command ID becomes a string, "-1" when the setting is absent.
		missionState.setSequenceID(missionState.getInt( "roverCommandId", -1 ) + "" );

		// This runs last, after sol, site and position have been set above.
		missionState.updateFrames();
	}


    private void searchForEDRs(JDBFile directory, Vector edrs)
    {
			Trace.assertTrue(directory.getDisposition() == 1);

			// The fixed names are checked first and the filter matches after them, so within one
			// directory the EDRs are added in that order, before any subdirectory is searched.
			File absoluteFile = directory.getAbsoluteFile();
			File l1 = new File(absoluteFile, "left-bw-hi.jpg");
			if (l1.exists())
			{
    		JDBFile edrFile = new JDBFile(1);
    		// New paths are built from the directory's stored path with '/', not from the absolute
    		// file, so a relative start such as "results" gives relative paths like
    		// "results/sites/s1/micro.jpg".
    		edrFile.setPath(directory.getPath() + '/' + "left-bw-hi.jpg");
    		edrs.add(edrFile);
			}
			File l2 = new File(absoluteFile, "left-rgb-hi.jpg");
			if (l2.exists())
			{
    		JDBFile edrFile = new JDBFile(1);
    		edrFile.setPath(directory.getPath() + '/' + "left-rgb-hi.jpg");
    		edrs.add(edrFile);
			}
			File l3 = new File(absoluteFile, "micro.jpg");
			if (l3.exists())
			{
				JDBFile edrFile = new JDBFile(1);
				edrFile.setPath(directory.getPath() + '/'  + "micro.jpg");
				edrs.add(edrFile);
			}
			File l4 = new File(absoluteFile, "ipsData.jpg");
			if (l4.exists())
			{
				JDBFile edrFile = new JDBFile(1);
				edrFile.setPath(directory.getPath() + '/'  + "ipsData.jpg");
				edrs.add(edrFile);
			}
			
			// listFiles returns null when the directory cannot be read, which the null check turns
			// into no matches.
			File[] aFile = absoluteFile.listFiles(APXS_FILTER);
			if (aFile != null)
			{
				for (int i = 0; i < aFile.length; i++)
				{
					JDBFile edrFile = new JDBFile(1);
					edrFile.setPath(directory.getPath() + '/' + aFile[i].getName());
					edrs.add(edrFile);
				}
			}
			
			File[] dpFile = absoluteFile.listFiles(MINITES_FILTER);
			if (dpFile != null)
			{
				for (int i = 0; i < dpFile.length; i++)
				{
					JDBFile edrFile = new JDBFile(1);
					edrFile.setPath(directory.getPath() + '/' + dpFile[i].getName());
					edrs.add(edrFile);
				}
			}
			
			File[] mFile = absoluteFile.listFiles(MOESSBAUER_FILTER);
			if (mFile != null)
			{
				for (int i = 0; i < mFile.length; i++)
				{
					JDBFile edrFile = new JDBFile(1);
					edrFile.setPath(directory.getPath() + '/' + mFile[i].getName());
					edrs.add(edrFile);
				}
			}
			// Subdirectories are searched depth first after this directory's own files, which adds
			// every match in the tree to the same Vector.
			File[] files = absoluteFile.listFiles(directoryFilter);

			if (files != null)
			{
				for (int i = 0; i < files.length; ++i)
				{
					JDBFile newFile = new JDBFile(1);
					newFile.setPath(directory.getPath() + '/' + files[i].getName());
					searchForEDRs( newFile, edrs );
				}   
			}
    }



        /**
         * Returns the trimmed value after "= " on the first line that starts
         * with the keyword.
         */
        private String parseWitsInfoField(File witsInfoFile, String keyword)
        {
                String value = null;
                BufferedReader reader = null;

                try
                {
                        reader = new BufferedReader(new FileReader(witsInfoFile));

                        // The loop has no end test: it stops at the first line that starts with
                        // the keyword, and otherwise leaves when readLine returns null at end of
                        // file and the null line throws, which the catch block logs before null is
                        // returned.
                        for (String line = reader.readLine(); true; line = reader.readLine())
                        {
                      			if (line.startsWith(keyword))
			                    {
                      			// lastIndexOf uses the last "= " on the line, so "key = a = b"
                      			// yields "b"; a matching line without "= " yields null.
                      			int i = line.lastIndexOf("= ");
			
			                      if (i > -1)
        		                  {
                        	    		// i + 1 points at the space after '=', which trim removes;
                        	    		// "roverSolNumber = 42" gives "42".
                        	    		value = line.substring(i + 1, line.length()).trim();
			                      }  
                      			
                      			break;
                      		}
                        }
                }
                catch (Exception e)
                {
                        Trace.error(e, "Error reading wits.info file: " + witsInfoFile);
                }
                finally
                {
                        if (reader != null)
                        {
                                try
                                {
                                        reader.close();
                                }
                                catch (Exception e)
                                {
                                        Trace.error(e);
                                }
                        }
                }

                return value;
        }
		

        static Class classForName(String className)  
        {
            try 
            {
                return Class.forName(className);
            } 
            catch (ClassNotFoundException e) 
            {
                // Rethrowing as an Error lets the one-line lazy initializers in
                // populateTypeToMapping call this method without handling a checked exception.
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
}
