/*
 * Holds the values of one row of the register table as a mutable bean, set and read field by field
 * through matching getters and setters. It does no checks and has no defaults, so an unset string
 * stays null and an unset id stays 0.
 */
package in.chemist.online.db;

/**
 * One row of the register table.
 */
public class Register {

	private int id;
	private String rx_name;
	private String name;
	private String phone;
	private String address;
	private String pin;
	private String email;
	/**
	 * The creation time is kept as plain text, so whatever format the caller passes is stored and
	 * returned unparsed.
	 */
	private String created;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRx_name() {
		return rx_name;
	}

	public void setRx_name(String rx_name) {
		this.rx_name = rx_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

}
