package com.cyrarix.sap3;

import com.sap.conn.jco.JCo;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.ext.DataProviderException;
import com.sap.conn.jco.ext.DestinationDataEventListener;
import com.sap.conn.jco.ext.DestinationDataProvider;
import com.sap.conn.jco.ext.Environment;
import com.cyrarix.basic.ExceptionUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.config.ApplicationConfig;
import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.module.ManagedClass;
import com.cyrarix.basic.module.ServiceDependencies;
import com.cyrarix.basic.module.TypedRuntimeModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * TopLogic Service that manages a list of destinations to an SAP server.
 * 
 * Configuration options are:
 * 
 * <table border="1">
 * <tr>
 * <td>Name</td>
 * <td>Description</td>
 * <td>Usage</td>
 * <td>Configuration Hint</td>
 * </tr>
 * <tr>
 * <td>destinations</td>
 * <td>A list of SAP destinations.</td>
 * <td>to be used from code calling the SAP Service</td>
 * <td>for webview call "pingDestination(&ltdestination name&gt)" for console call
 * "call service SAP pingDestination &ltdestination name&gt</td>
 * </tr>
 * </table>
 */
@ServiceDependencies({
	ApplicationConfig.Module.class
})
public class SAP3Service extends ManagedClass {

	/**
	 * Configuration interface for {@link SAP3Service}
	 * 
	 */
	public interface SAP3ServiceConfig extends ServiceConfiguration<SAP3Service> {

		/**
		 * Config entries for {@link Destination destinations} 
		 */
		List<DestinationConfig> getDestinations();

	}
	
	/**
	 * Configuration interface for one "sap destination".
	 * 
	 */
	public interface DestinationConfig extends ConfigurationItem, Destination {
		
		/**
		 * The name for the destination.
		 */
		public static final String NAME_PROPERTY = "name";
		
		@Override
		@Name(NAME_PROPERTY)
		public String getName();

		@Override
		String getServer();

		@Override
		String getSysnr();

		@Override
		String getClient();

		@Override
		String getLanguage();

		@Override
		String getUser();

		@Override
		String getPassword();

		@Override
		String getMshost();

		@Override
		String getRname();

		@Override
		String getGroup();

		@Override
		String getMsserv();

		@Override
		String getSaprouter();
	}

	/** An interface containing valid "sap destinations". */
	@SuppressWarnings("javadoc")
	public interface Destination {
		/** The name of the destination. */
		String getName();
		String getServer();
		String getSysnr();
		String getClient();
		String getLanguage();
		String getUser();
		String getPassword();
		String getMshost();
		String getRname();
		String getGroup();
		String getMsserv();
		String getSaprouter();
	}
	
    /**
     * {@link TypedRuntimeModule} of this service.
     * 
     */
    public static class Module extends TypedRuntimeModule<SAP3Service> {
        /** Singleton {@link SAP3Service.Module} instance. */
        public static final Module INSTANCE = new Module();
        
        /**
         * Module is only reachable through INSTANCE.
         */
        private Module() {
            // Singleton constructor.
        }

        @Override
        public Class<SAP3Service> getImplementation() {
            return SAP3Service.class;
        }
    }
 
    /** a list of valid property names related to a destination */
    public static final List<String> PROPERTY_NAMES;

    /** mandatory property names of a destination */
    public static final List<String> BASIC_NAMES;
  
    /** optional property names of a destination */
    public static final List<String> ADDITIONAL_NAMES;

    /**
     * the running instance of this service
     */
	public static SAP3Service getInstance() {
		return Module.INSTANCE.getImplementationInstance();
	}

	static {
		// PROPERTY_NAMES lists the BASIC_NAMES first, then the ADDITIONAL_NAMES, and toString
		// prints in that order. BASIC_NAMES also drives the mandatory-key check, so adding a name
		// here makes it required for every destination.
		PROPERTY_NAMES = new ArrayList<>();
		BASIC_NAMES = new ArrayList<>();
		ADDITIONAL_NAMES = new ArrayList<>();
		
	    BASIC_NAMES.add(DestinationDataProvider.JCO_ASHOST);
		BASIC_NAMES.add(DestinationDataProvider.JCO_SYSNR);
		BASIC_NAMES.add(DestinationDataProvider.JCO_CLIENT);
		BASIC_NAMES.add(DestinationDataProvider.JCO_USER);
		BASIC_NAMES.add(DestinationDataProvider.JCO_PASSWD);
		BASIC_NAMES.add(DestinationDataProvider.JCO_LANG);
		
	    ADDITIONAL_NAMES.add(DestinationDataProvider.JCO_MSHOST);
		ADDITIONAL_NAMES.add(DestinationDataProvider.JCO_R3NAME);
		ADDITIONAL_NAMES.add(DestinationDataProvider.JCO_GROUP);
		ADDITIONAL_NAMES.add(DestinationDataProvider.JCO_MSSERV);
		ADDITIONAL_NAMES.add("jco.client.saprouter");
		
		PROPERTY_NAMES.addAll(BASIC_NAMES);
		PROPERTY_NAMES.addAll(ADDITIONAL_NAMES);
	}
	
	private MyDestinationDataProvider provider;

	public SAP3Service(InstantiationContext context, SAP3ServiceConfig config) {
	    super(context, config);

	    List<DestinationConfig> destinations = config.getDestinations();
	    
	    // Duplicate names are rejected before the provider is registered with the JCo environment.
	    // A bad configuration therefore fails without leaving a provider registered.
	    checkDestinationNames(destinations);
	    
		// This must run before registerDestinations, because the provider field stays null until
		// this call assigns it.
		setUpProvider();

	    try {
	    	registerDestinations (destinations);
	    } catch (RuntimeException ex) {
	    	// A destination that fails its checks must not leave the provider registered.
	    	Environment.unregisterDestinationDataProvider(provider);
	    	throw ex;
	    }
	}
	
	@Override
	protected void shutDown() {
		super.shutDown();
		// Unregistering frees the environment slot, so a later startup of this service can
		// register a new provider.
		Environment.unregisterDestinationDataProvider(provider);
	}

	// Names are compared with equals. Two destinations with the same name abort construction with
	// a RuntimeException that carries that name.
	private void checkDestinationNames(List<DestinationConfig> destinations) {
		Set<String> names = new HashSet<>();
		for (DestinationConfig dest : destinations) {
			String name = dest.getName();
			if (names.contains(name)) {
				throw new RuntimeException("Destination with name "+name+
						" is configured twice for the "+SAP3Service.class.getSimpleName()+". Fix configuration.");
			}
			names.add(name);
		}
	}
	
	private void registerDestinations(List<DestinationConfig> destinations) {
	    for (DestinationConfig dest : destinations) {
	    	provider.addDestination(dest);
	    }
	}
	
	/**
	 * try to open a connection to given destination and execute a ping 
	 * 
	 * @param destName the destination to use
	 */
	public String pingDestination(String destName) {
		// A JCoException is turned into a message, so the caller gets a String back instead of an
		// exception. Other runtime exceptions still propagate.
		String ret = "";
		try {
			JCoDestination dest = JCoDestinationManager.getDestination(destName);
			dest.ping();
			ret = "Destination " + destName + " works";
		}
		catch (JCoException ex) {
			ret = "Execution on destination " + destName + " failed. Details: " + 
				ExceptionUtil.printThrowableToString(ex);
		}
		return ret;
	}
	
	
	  /**
     * remove given destination from the provider
     * 
     * @param destName
     *            the destination name to remove
     */
    public void removeDestination(String destName) {
        if (tracing())
	    	trace("Remove destination:" + destName, this);
        provider.removeDestination(destName);
        
    }
    
    /**
     * adds a destination defined by {@link Destination} to list of destinations this provider provides.
     * 
     * @param dest
     *            destination definition
     */
    public void addDestination(Destination dest) {
        if (tracing())
	    	trace("Add destination:" + dest, this);
        provider.addDestination(dest);
    }
    
    /**
     * changes an existing destination.
     * 
     * @param holder
     *            destination content
     */
    public void changeDestination(DestinationHolder holder) {
        if (tracing())
	    	trace("Change destination:" + holder, this);
        provider.changeDestination (holder);
    }
	private void setUpProvider () {
		provider = createProvider();
	    // The JCo environment accepts only one destination data provider at a time. A second
	    // registration throws IllegalStateException. That exception is rethrown as an Error so
	    // that ordinary Exception handlers cannot swallow it and let the service start without a
	    // provider.
	    try {
	        Environment.registerDestinationDataProvider(provider);
	    	if (tracing())
	    		trace("Provider registered: " + provider, this);
	    }
	    catch (IllegalStateException providerAlreadyRegisteredException) {
	        /* somebody else was faster, already register our provider */
	      throw new Error(providerAlreadyRegisteredException);
	    }
	}

	// This is a hook for subclasses. It is called from the constructor, so an override runs before
	// the subclass's own field initializers and must not depend on them.
	protected MyDestinationDataProvider createProvider() {
		return new MyDestinationDataProvider();
	}
	
	public Set<String> getDestinations () {
		return provider.getDestinations();
	}
	
	public Properties getDestinationProperties (String destination) {
		return provider.getDestinationProperties(destination);
	}
	
	
	/**
	 * @see JCo#setTrace(int, String)
	 */
	public void setJCoTracing(int level, String path) {
		// Levels 0 to 10 inclusive are passed on to JCo. Any other value only logs a warning and
		// leaves the current JCo trace settings unchanged.
		if (level >= 0 && level <= 10)
			JCo.setTrace (level, path);
		else 
			Logger.warn("tried to set JCo trace level to " + level + " allowed values are from 0 to 10", this);
	}

	/**
	 * @see JCo#getTraceLevel()
	 */
	public int getJCoTraceLevel() {
		return JCo.getTraceLevel();
	}

	/**
	 * @see JCo#getTracePath()
	 */
	public String getJCoTracePath() {
		return JCo.getTracePath();
	}

	/**
	 * flag for setting service tracing on
	 */
    private boolean tracing = false;
    
    /**
     * to be set for detailed trace of service activities
     */
    public void setTracing (boolean aflag) {
    	tracing = aflag;
    }
    
    /**
     * query whether tracing is enabled
     */
    public boolean tracing() {
    	return tracing;
    }
    	
    // This logs at info level whether or not tracing is on. Callers check tracing() themselves
    // before building the message. The extra tracer is called only when one has been set.
    public void trace (String text, Object caller) {
    	Logger.info(text, caller);
    	if (_tracer != null)
    		_tracer.trace (text, caller);
    }
    
    /**
     * provider for extra tracing to an object
     */
    private Tracer _tracer;

    /**
     * define extra tracer
     */
    public void setTracer (Tracer atracer) {
    	_tracer = atracer;
    }
    
    /** a simple destination that serves a given set of given properties */
	public static class MyDestinationDataProvider implements DestinationDataProvider {
		private DestinationDataEventListener dataEventListener;
		private HashMap<String, Properties> knownDestinations = new HashMap<>();
		
		@Override
		public Properties getDestinationProperties(String destinationName) {
			// An unknown destination name is answered with a DataProviderException rather than
			// null.
			try {
				Properties p;
				synchronized (knownDestinations) {
					p = knownDestinations.get(destinationName);
				}
				// A copy is returned so that changes made by the caller cannot reach the stored
				// entry.
				if (p != null) {
					/* we did set destination previously -> return the appropriate properties */
	                Properties pr = new Properties();
	                pr.putAll(p);
	                return pr;
				}
				/* behavior of DefaultDestinationDataProvider: 
				 * if destination is not known /configured, an Exception needs to be thrown */
				throw new DataProviderException (DataProviderException.Reason.INVALID_CONFIGURATION,
						"no destination configuration for " + destinationName, null);
				
			} catch (DataProviderException dpe) {
				throw dpe;
			} catch (RuntimeException re) {
				throw new DataProviderException(DataProviderException.Reason.INTERNAL_ERROR, re);
			}
		}

		/**
		 * Adding under an existing name replaces its entry through the same put, so a change is
		 * simply an add.
		 */
		public void changeDestination (DestinationHolder dest) {
             addDestination(dest);
        }

		public void addDestination (Destination dest) {
		    String name = dest.getName();
	        // The checks run on the finished Properties, so a destination missing any BASIC_NAMES
	        // key is rejected and nothing is stored.
	        Properties props = new Properties();
	        addBasicProperties(dest, props);
	        addAdditionalProperties(dest, props);

	        addDestination(name, props);
		}
		
		protected void addBasicProperties(Destination dest, Properties props) {
		        putIfSet(props, DestinationDataProvider.JCO_ASHOST, dest.getServer());
		        putIfSet(props, DestinationDataProvider.JCO_SYSNR,  dest.getSysnr());
		        putIfSet(props, DestinationDataProvider.JCO_CLIENT, dest.getClient());
		        putIfSet(props, DestinationDataProvider.JCO_USER, dest.getUser());
		        putIfSet(props, DestinationDataProvider.JCO_PASSWD, dest.getPassword());
		        putIfSet(props, DestinationDataProvider.JCO_LANG, dest.getLanguage());
		}

		// Properties takes no null value, so a missing one is left out for the check to name its key.
		private static void putIfSet(Properties props, String key, String value) {
		        if (value != null)
		            props.put(key, value);
		}
		
		
		/**
		 * Optional values are put only when non-empty. An empty or null value leaves the key
		 * absent rather than stored as an empty string.
		 */
		protected void addAdditionalProperties(Destination dest, Properties props) {
		        if (!StringServices.isEmpty(dest.getMshost()))
		            props.put(DestinationDataProvider.JCO_MSHOST, dest.getMshost());
		        
		        if (!StringServices.isEmpty(dest.getRname()))
		            props.put(DestinationDataProvider.JCO_R3NAME, dest.getRname());
		
		        if (!StringServices.isEmpty(dest.getGroup()))
		            props.put(DestinationDataProvider.JCO_GROUP, dest.getGroup());
		
		        if (!StringServices.isEmpty(dest.getMsserv()))
		            props.put(DestinationDataProvider.JCO_MSSERV, dest.getMsserv());
		
		        if (!StringServices.isEmpty(dest.getSaprouter()))
		            props.put("jco.client.saprouter", dest.getSaprouter());

		}



		@Override
		public void setDestinationDataEventListener(DestinationDataEventListener eventListener) {
			 this.dataEventListener = eventListener;
		}

		@Override
		public boolean supportsEvents() {
			return true;
		}

		/**
		 * A null properties value means delete. The listener hears "deleted" only when an entry
		 * was actually removed, but hears "updated" on every put, including for a name that was
		 * not known before. The map is locked so that the remove or put and its event happen as
		 * one step.
		 */
		private void changeProperties (String destName, Properties properties) {
		      synchronized (knownDestinations) {
                  if (properties == null) {
                      if (knownDestinations.remove (destName) != null
                          && dataEventListener != null)
                          dataEventListener.deleted (destName);
                  } else {
                      // The stored entry is a private copy, so later changes to the caller's
                      // Properties do not alter a registered destination.
                      Properties props = new Properties ();
                      props.putAll (properties);
                      knownDestinations.put(destName, props);
                      if (dataEventListener != null)
                          dataEventListener.updated (destName);
                  }
              }
		}

		public void removeDestination (String destName) {
            changeProperties (destName, null);
		}


		private void addDestination(String destName, Properties props) {
            checkProperties(props);
            changeProperties (destName, props);
        }

        private void checkProperties(Properties props) {
			checkBasicProperties (props);
			checkAdditionalProperties (props);
		}
        /**
         * do some checks of non mandatory properties of given one
         */
        protected void checkAdditionalProperties(Properties props) {
            /* no additional tests for now */
        }

        /**
         * Every key in BASIC_NAMES is mandatory. A subclass that overrides this replaces that
         * rule.
         */
        protected void checkBasicProperties (Properties props) {
            for (String propertyName : SAP3Service.BASIC_NAMES) {
            	check (propertyName, props);
            }
        }

        /**
         * Only a missing key (null) fails here. An empty string passes this check.
         */
        protected void check (String key, Properties props) {
            if (props.get(key) == null)
                throw new DataProviderException(DataProviderException.Reason.INVALID_CONFIGURATION, "no property given for key " + key, null);
        }

		/**
		 * This returns a copy, so callers may modify the set without touching the provider's map.
		 */
		public Set<String> getDestinations () {
			synchronized (knownDestinations) {
				return new HashSet<>(knownDestinations.keySet());
			}
		}
	}
	
	/**
	 * an implementation of an interface that has a one to one rendering of the properties 
	 *
	 * 1) as a JavaBean
	 * 2) in a TopLogic based style
	 */
	public static class DestinationHolder implements Destination {
		private String _name;
		private String _server;
		private String _sysnr;
		private String _client;
		private String _language;
		private String _user;
		private String _password;
		private String _mshost;
		private String _rname;
		private String _group;
		private String _msserv;
		private String _saprouter;
		
		/**
		 * The name comes from the argument, not from the properties. Each value is cast to String,
		 * so a non-String value throws ClassCastException, and an absent key gives null.
		 */
		public DestinationHolder (String dest, Properties properties) {
			setName(dest);
			setServer((String) properties.get(DestinationDataProvider.JCO_ASHOST)); 
			setSysnr((String) properties.get(DestinationDataProvider.JCO_SYSNR));
			setClient((String) properties.get(DestinationDataProvider.JCO_CLIENT)); 
			setUser((String) properties.get(DestinationDataProvider.JCO_USER)); 
			setPassword((String) properties.get(DestinationDataProvider.JCO_PASSWD)); 
			setLanguage((String) properties.get(DestinationDataProvider.JCO_LANG)); 
			_mshost = (String) properties.get(DestinationDataProvider.JCO_MSHOST);
			_rname = (String) properties.get(DestinationDataProvider.JCO_R3NAME);
			_group = (String) properties.get(DestinationDataProvider.JCO_GROUP);
			_msserv = (String) properties.get(DestinationDataProvider.JCO_MSSERV);
			_saprouter = (String) properties.get("jco.client.saprouter");
		}

		/**
		 * @param aname the _name to set
		 */
		public void setName(String aname) {
			_name = aname;
		}
		/**
		 * @param aserver the _server to set
		 */
		public void setServer(String aserver) {
			_server = aserver;
		}
		/**
		 * @param asysnr the _sysnr to set
		 */
		public void setSysnr(String asysnr) {
			_sysnr = asysnr;
		}
		/**
		 * @param aclient the _client to set
		 */
		public void setClient(String aclient) {
			_client = aclient;
		}
		/**
		 * @param planguage the _language to set
		 */
		public void setLanguage(String planguage) {
			_language = planguage;
		}
		/**
		 * @param auser the _user to set
		 */
		public void setUser(String auser) {
			_user = auser;
		}
		/**
		 * @param ppassword the _password to set
		 */
		public void setPassword(String ppassword) {
			_password = ppassword;
		}
		@Override
		public String getName() {
			return _name;
		}
		@Override
		public String getServer() {
			return _server;
		}
		@Override
		public String getSysnr() {
			return _sysnr;
		}
		@Override
		public String getClient() {
			return _client;
		}
		@Override
		public String getLanguage() {
			return _language;
		}
		@Override
		public String getUser() {
			return _user;
		}
		@Override
		public String getPassword() {
			return _password;
		}
		@Override
		public String getMshost() {
			return _mshost;
		}
		@Override
		public String getRname() {
			return _rname;
		}
		@Override
		public String getGroup() {
			return _group;
		}
		@Override
		public String getMsserv() {
			return _msserv;
		}
		@Override
		public String getSaprouter() {
			return _saprouter;
		}
		
		/**
		 * An unknown key returns a message text instead of null, so toString can print every name
		 * without null checks. Besides the JCo keys, DestinationConfig.NAME_PROPERTY ("name") is
		 * also accepted.
		 */
		public String getValue (String aKey) {
			if (DestinationDataProvider.JCO_ASHOST.equals(aKey))
				return getServer();
			else if (DestinationDataProvider.JCO_SYSNR.equals(aKey))
				return getSysnr();
			else if (DestinationDataProvider.JCO_CLIENT.equals(aKey))
				return getClient();
			else if (DestinationDataProvider.JCO_USER.equals(aKey))
				return getUser();
			else if (DestinationDataProvider.JCO_PASSWD.equals(aKey))
				return getPassword();
			else if (DestinationDataProvider.JCO_LANG.equals(aKey))
				return getLanguage();
			else if (DestinationConfig.NAME_PROPERTY.equals(aKey))
				return getName();

			else if (DestinationDataProvider.JCO_MSHOST.equals(aKey))
				return getMshost();
			else if (DestinationDataProvider.JCO_R3NAME.equals(aKey))
				return getRname();
			else if (DestinationDataProvider.JCO_GROUP.equals(aKey))
				return getGroup();
			else if (DestinationDataProvider.JCO_MSSERV.equals(aKey))
				return getMsserv();
			else if ("jco.client.saprouter".equals(aKey))
				return getSaprouter();
			else return "can not get value for " + aKey;
		}
		
		@Override
		public String toString () {
			StringBuffer buf = new StringBuffer();
			buf.append("DestinationHolder: ");
			buf.append(getName());
			buf.append("\n");
			for (String propName : PROPERTY_NAMES) {
				buf.append(propName);
				buf.append(": ");
				buf.append(DestinationDataProvider.JCO_PASSWD.equals(propName) ? "***" : getValue(propName));
				buf.append("\n");
				
			}
			// The name line always ends with a newline, so the buffer is never empty here. Cutting
			// one character removes only the trailing newline. For example, with the eleven
			// PROPERTY_NAMES the result has twelve lines and no newline at the end.
			buf.setLength(buf.length() - 1);
			return buf.toString();
		}
	}
	
	public interface Tracer {
		/**
		 * swallow a text
		 * 
		 * @param text  the text generated by this service
		 * @param caller technical caller (usually just me) 
		 */
		void trace (String text, Object caller);
	}
}
